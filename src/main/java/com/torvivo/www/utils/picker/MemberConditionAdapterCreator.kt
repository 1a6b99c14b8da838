package com.torvivo.www.utils.picker

import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

/** A row of the search-condition picker: drawn by MemberConditionItemBinder; a tap picks it and closes. */
internal class MemberConditionAdapterCreator(
    private val picker: PickerModel,
    private val block: (String) -> Unit,
    private val data: List<ItemNameCheckable>
) : (EasyHolder<ItemNameCheckable>) -> Unit {
    override fun invoke(holder: EasyHolder<ItemNameCheckable>) {
        holder.onHasItem(MemberConditionItemBinder(holder))
        holder.onItemClick {
            data.forEach { it.checked = it === item }
            block(item.name.getOe())
            picker.dismiss()
        }
    }
}
