/*
 * Binds one row of the more-operations picker by putting the item's name into item_name. The
 * checked flag picks between two fixed text colors and two fixed background colors, so the row
 * that matches the picker's initial selection is highlighted.
 */
package com.torvivo.www.ui

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.ItemNameCheckable

// 更多操作的适配器，显示并根据状态设置背景和字体颜色
internal class MoreOptItemBinder(private val holder: EasyHolder<ItemNameCheckable>) : (ItemNameCheckable) -> Unit {
    override fun invoke(item: ItemNameCheckable) {
        // 设置名称文本
        holder.setText(R.id.item_name, item.name.getOe())
        // 根据是否选中设置字体颜色
        holder.setTextColor(R.id.item_name, Color.parseColor(if (item.checked) "#3D31DE" else "#9B9B9B"))
        // 根据是否选中设置背景颜色
        holder.setBackgroundColor(com.saas.qqinsoft.R.id.layout_content, Color.parseColor(if (item.checked) "#F0EFFF" else "#FFFFFF"))
    }
}
