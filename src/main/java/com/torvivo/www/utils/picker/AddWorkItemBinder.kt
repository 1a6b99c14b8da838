/*
 * Binds one checkable option row. It sets the name text, and the checked flag switches both the
 * text colour and the row background between a highlighted pair and a neutral pair.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class AddWorkItemBinder(
    private val holder: EasyHolder<ItemNameCheckable>
) : (ItemNameCheckable) -> Unit {
    override fun invoke(p1: ItemNameCheckable) {
        holder.setText(
            R.id.item_name, p1.name.getOe()
        )
        // Both branches set a colour, so a recycled row never keeps the previous item's highlight.
        holder.setTextColor(
            R.id.item_name, Color.parseColor(
                if (p1.checked) "#3D31DE" else "#9B9B9B"
            )
        )
        holder.setBackgroundColor(
            com.saas.qqinsoft.R.id.layout_content,
            Color.parseColor(
                if (p1.checked) {
                    "#F0EFFF"
                } else {
                    "#FFFFFF"
                }
            )
        )
    }
}
