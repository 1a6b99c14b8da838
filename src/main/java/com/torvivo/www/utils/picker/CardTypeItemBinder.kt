/*
 * Binds a card-type option row, showing its name and using the card's checked flag to switch both
 * the text colour and the row background between a selected and an unselected pair.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class CardTypeItemBinder(
    private val holder: EasyHolder<MemberCardModel>
) : (MemberCardModel) -> Unit {
    override fun invoke(card: MemberCardModel) {
        holder.setText(R.id.item_name, card.name.getOe())
        holder.setTextColor(R.id.item_name, Color.parseColor(if (card.checked) "#3D31DE" else "#9B9B9B"))
        holder.setBackgroundColor(com.saas.qqinsoft.R.id.layout_content, Color.parseColor(if (card.checked) "#F0EFFF" else "#FFFFFF"))
    }
}
