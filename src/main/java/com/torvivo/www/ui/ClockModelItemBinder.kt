/*
 * Binds one row of the clock permission list, showing the item's name. Text and background colors
 * depend on item.checked.
 */
package com.torvivo.www.ui

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.ItemNameCheckable

internal class ClockModelItemBinder(
    val holder: EasyHolder<ItemNameCheckable>
) : (ItemNameCheckable) -> Unit {

    override fun invoke(item: ItemNameCheckable) {
        holder.setText(R.id.item_name, item.name.getOe())
        // Colors are set on every bind, so a recycled row never keeps another item's highlight.
        holder.setTextColor(
            R.id.item_name, Color.parseColor(if (item.checked) "#3D31DE" else "#9B9B9B")
        )
        holder.setBackgroundColor(
            com.saas.qqinsoft.R.id.layout_content, Color.parseColor(if (item.checked) "#F0EFFF" else "#FFFFFF")
        )
    }
}
