/*
 * Binds one RetClassicModel picker row. The name goes into the item text, and the checked flag
 * picks both the text colour and the row background.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class ClassicItemBinder(
    private val holder: EasyHolder<RetClassicModel>
) : (RetClassicModel) -> Unit {
    override fun invoke(p1: RetClassicModel) {
        holder.setText(
            R.id.item_name, p1.name.getOe()
        )
        // Each bind sets the colours for either state, so rows reused by RecyclerView show the
        // current item's checked state.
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
