/*
 * Binds one PostModel into a list row: sets the name, flagging items whose id is in unSelect (a
 * null list flags none), and uses the checked flag to pick between accent and grey colors.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class PostItemBinder(private val unSelect: List<PostModel>?, private val holder: EasyHolder<PostModel>) :
    (PostModel) -> Unit {

    override fun invoke(item: PostModel) {
        holder.run {
            val isUnSelect = unSelect?.map { it.id }?.contains(item.id) ?: false
            setText(R.id.item_name, item.name.getOe(), isUnSelect)
            setTextColor(R.id.item_name, Color.parseColor(if (item.checked) "#3D31DE" else "#9B9B9B"))
            setBackgroundColor(com.saas.qqinsoft.R.id.layout_content, Color.parseColor(if (item.checked) "#F0EFFF" else "#FFFFFF"))
        }
    }
}
