/*
 * Binds a search-condition row: it shows the row's name and picks text and background colors from
 * the checked flag, matching the generic picker row binding.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class MemberConditionItemBinder(
    private val holder: EasyHolder<ItemNameCheckable>
) : (ItemNameCheckable) -> Unit {
    /**
     * Both colors are written on every call, which clears any state left on a reused holder.
     */
    override fun invoke(onHasItem: ItemNameCheckable) {
        holder.setText(R.id.item_name, onHasItem.name.getOe())
        holder.setTextColor(
            R.id.item_name,
            Color.parseColor(if (onHasItem.checked) "#3D31DE" else "#9B9B9B")
        )
        holder.setBackgroundColor(
            com.saas.qqinsoft.R.id.layout_content,
            Color.parseColor(if (onHasItem.checked) "#F0EFFF" else "#FFFFFF")
        )
    }

}
