/*
 * Binds one row of the more-operations picker. It shows the item's name through getOe and sets
 * both the text colour and the row background from item.checked. A checked row gets the accent
 * text and tinted background, and an unchecked row gets grey text on white.
 */
package com.torvivo.www.ui

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.ItemNameCheckable

// 更多操作的适配器，显示并根据状态设置背景和字体颜色
internal class MoreOptItemBinder(
    private val holder: EasyHolder<ItemNameCheckable>
) : (ItemNameCheckable) -> Unit {
    override fun invoke(item: ItemNameCheckable) {
        // 设置名称文本
        holder.setText(R.id.item_name, item.name.getOe())
        // 根据是否选中设置字体颜色
        holder.setTextColor(
            R.id.item_name,
            when (item.checked) {
                true -> Color.parseColor("#3D31DE")
                false -> Color.parseColor("#9B9B9B")
            }
        )
        // 根据是否选中设置背景颜色
        holder.setBackgroundColor(
            R.id.layout_content,
            when (item.checked) {
                true -> Color.parseColor("#F0EFFF")
                false -> Color.parseColor("#FFFFFF")
            }
        )
    }
}
