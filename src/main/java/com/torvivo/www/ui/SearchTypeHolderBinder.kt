/*
 * Binds a checkable name into a row, using purple text on a pale purple background when checked
 * and grey text on white otherwise.
 */
package com.torvivo.www.ui

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.ItemNameCheckable

internal class SearchTypeHolderBinder(val holder: EasyHolder<ItemNameCheckable>) :
    (ItemNameCheckable) -> Unit {
    override fun invoke(it: ItemNameCheckable) {
        holder.setText(R.id.item_name, it.name.getOe())
        holder.setTextColor(
            R.id.item_name,
            if (it.checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B")
        )
        // The background view id comes from the com.saas.qqinsoft R class, not this app's R.
        holder.setBackgroundColor(
            com.saas.qqinsoft.R.id.layout_content,
            if (it.checked) Color.parseColor("#F0EFFF") else Color.parseColor("#FFFFFF")
        )
    }
}
