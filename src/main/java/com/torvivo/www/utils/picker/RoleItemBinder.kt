/*
 * Binds one role row in the same way as the priority rows: it sets the name text and picks the
 * text and background colors from the checked flag. RoleListCallback registers it for every row of
 * the role list.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.net.model.RoleModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class RoleItemBinder(private val holder: EasyHolder<RoleModel>) :
    ((RoleModel) -> Unit) {
    override fun invoke(item: RoleModel) {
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
