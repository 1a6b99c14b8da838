/*
 * Binds one gender picker row as a function object: checked rows get purple text on a pale purple
 * background, and unchecked rows get grey text on white.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class SexPickerItemInvoke(private val holder: EasyHolder<ItemNameCheckable>) :
    (ItemNameCheckable) -> Unit {
    override fun invoke(item: ItemNameCheckable) {
        holder.setText(R.id.item_name, item.name.getOe())
        holder.setTextColor(
            R.id.item_name,
            Color.parseColor(if (item.checked) "#3D31DE" else "#9B9B9B")
        )
        holder.setBackgroundColor(
            com.saas.qqinsoft.R.id.layout_content,
            Color.parseColor(if (item.checked) "#F0EFFF" else "#FFFFFF")
        )
    }
}
