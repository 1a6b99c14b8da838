/*
 * Binds one discount-scheme row. The name is struck through when allowUseDisc, read through oe, is
 * false. The row is coloured as checked when its id equals the id held in the shared sDisc
 * reference.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color

import androidx.appcompat.widget.AppCompatTextView

import com.torvivo.www.R
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

import kotlin.jvm.internal.Ref

class DiscSchemeItemBinder(
        private val holder: EasyHolder<ResDiscListModel.RetData>,
        private val sDisc: Ref.ObjectRef<ResDiscListModel.RetData?>
) : (ResDiscListModel.RetData) -> Unit {
    override fun invoke(item: ResDiscListModel.RetData) {
        (holder.getView(R.id.item_name) as AppCompatTextView).paint.isStrikeThruText = !item.allowUseDisc.getOe()
        holder.setText(R.id.item_name, item.name.getOe())

        // With nothing selected, sDisc.element is null, so only a row whose id is also null counts
        // as checked.
        val isChecked = sDisc.element?.id == item.id
        holder.setTextColor(R.id.item_name, Color.parseColor(if (isChecked) "#3D31DE" else "#9B9B9B"))
        holder.setBackgroundColor(com.saas.qqinsoft.R.id.layout_content, Color.parseColor(if (isChecked) "#F0EFFF" else "#FFFFFF"))
    }
}
