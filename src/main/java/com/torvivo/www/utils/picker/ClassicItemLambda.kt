/*
 * Binds one shift (班次) row of the classic picker and, on a tap, hands the shift to the caller and
 * closes the picker.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.utils.EasyHolder

internal class ClassicItemLambda(
    private val pickerModel: PickerModel,
    private val block: (RetClassicModel) -> Unit
) : (EasyHolder<RetClassicModel>) -> Unit {
    override fun invoke(holder: EasyHolder<RetClassicModel>) {
        holder.onHasItem(ClassicItemBinder(holder))
        holder.onItemClick {
            block(item)
            pickerModel.dismiss()
        }
    }
}
