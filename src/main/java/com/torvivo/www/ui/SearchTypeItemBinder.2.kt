/*
 * Draws one search-type row for the pickerSearchType list. A checked item gets a purple name on a
 * light tint, and an unchecked one gets grey text on white.
 */
package com.torvivo.www.ui

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.ItemNameCheckable

internal class SearchTypeItemBinder(private val holder: EasyHolder<ItemNameCheckable>) : (ItemNameCheckable) -> Unit {
    override fun invoke(item: ItemNameCheckable) {
        holder.setText(R.id.item_name, item.name.getOe())
        holder.setTextColor(R.id.item_name, Color.parseColor(if (item.checked) "#3D31DE" else "#9B9B9B"))
        holder.setBackgroundColor(com.saas.qqinsoft.R.id.layout_content, Color.parseColor(if (item.checked) "#F0EFFF" else "#FFFFFF"))
    }
}
