/*
 * Binds one priority row by setting its name text and choosing the text color and row background
 * from the item's checked flag, so the checked row stands out. It runs for each item through the
 * holder's onHasItem hook.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class PriorityItemBinder(private val holder: EasyHolder<ItemNameCheckable>) :
    ((ItemNameCheckable) -> Unit) {
    override fun invoke(item: ItemNameCheckable) {
        //名称
        holder.setText(R.id.item_name, item.name.getOe())
        //颜色
        holder.setTextColor(
            R.id.item_name,
            if (!item.checked) Color.parseColor("#9B9B9B") else Color.parseColor("#3D31DE")
        )
        //选中的特殊颜色
        holder.setBackgroundColor(
            com.saas.qqinsoft.R.id.layout_content,
            if (item.checked) Color.parseColor("#F0EFFF") else Color.parseColor("#FFFFFF")
        )
    }
}
