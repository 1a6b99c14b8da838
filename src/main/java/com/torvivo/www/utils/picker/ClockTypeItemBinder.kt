/*
 * Paints one checkable row of the clock-type picker: the item name, plus a name colour and row
 * background that switch between a highlighted and a plain pair by checked.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

/**
 * Used as a plain function value, so onHasItem can call it for each bound item.
 */
internal class ClockTypeItemBinder(private val holder: EasyHolder<ItemNameCheckable>) :
    (ItemNameCheckable) -> Unit {
    override fun invoke(item: ItemNameCheckable) {
        holder.setText(R.id.item_name, item.name.getOe())
        holder.setTextColor(R.id.item_name, Color.parseColor(if (item.checked) "#3D31DE" else "#9B9B9B"))
        holder.setBackgroundColor(
            com.saas.qqinsoft.R.id.layout_content,
            Color.parseColor(if (item.checked) "#F0EFFF" else "#FFFFFF")
        )
    }
}
