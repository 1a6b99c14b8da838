/*
 * Binds one row of the search-type picker, which shows the name from getOe and colours the text
 * and background by its checked flag. A click reports only the item's name, then dismisses the
 * dialog.
 */
package com.torvivo.www.ui

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.ItemNameCheckable
import com.torvivo.www.utils.picker.PickerModel

internal class SearchTypeItemBinder(
    private val pickerModel: PickerModel,
    private val block: (String) -> Unit,
) : (EasyHolder<ItemNameCheckable>) -> Unit {
    override fun invoke(
        holder: EasyHolder<ItemNameCheckable>
    ) {
        // The item is taken from the holder up front and captured by the click lambda.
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

        holder.setOnItemClick(R.id.item_root) {
            // The Int passed by setOnItemClick is ignored, so rows are told apart only by name.
            block.invoke(item.name.getOe())
            pickerModel.dismiss()
        }
    }
}
