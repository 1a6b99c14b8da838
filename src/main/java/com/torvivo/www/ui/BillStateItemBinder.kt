/*
 * Binds one row of the bill-state picker, which shows the name from getOe and colours the text and
 * background by its checked flag. A click reports the Int from setOnItemClick together with the
 * name, then dismisses the dialog.
 */
package com.torvivo.www.ui

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.ItemNameCheckable
import com.torvivo.www.utils.picker.PickerModel

internal class BillStateItemBinder(
    private val pickerModel: PickerModel,
    private val block: (Pair<Int, String>) -> Unit,
) : (EasyHolder<ItemNameCheckable>) -> Unit {
    override fun invoke(
        holder: EasyHolder<ItemNameCheckable>
    ) {
        // The item is read outside onHasItem, so the click handler does not depend on that block.
        val item = holder.item
        holder.onHasItem {
            holder.setText(
                R.id.item_name,
                name.getOe()
            )
            holder.setTextColor(
                R.id.item_name,
                Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B")
            )
            holder.setBackgroundColor(
                com.saas.qqinsoft.R.id.layout_content,
                Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
            )
        }

        // block runs before dismiss, so the caller gets the choice while the dialog is still open.
        holder.setOnItemClick(R.id.item_root) {
            block.invoke(
                Pair(
                    it, item.name.getOe()
                )
            )
            pickerModel.dismiss()
        }
    }
}
