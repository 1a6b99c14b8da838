/*
 * Binds one member card or ticket row in a multi-select picker. A row counts as selected when
 * sCardTickets holds an entry with the same id, and that flag sets the border colour, the check
 * icon and the click listener. The state text and its colour come from MemberCardState. Both dates
 * are cut to day precision, and the expiry line reads the shared expireTime holder.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.parseDate
import kotlin.jvm.internal.Ref

internal class CardTicketOptItemBinder(
    private val holder: EasyHolder<MemberCardModel>,
    private val sCardTickets: MutableList<MemberCardModel>,
    private val expireTime: Ref.ObjectRef<String>,
    private val renderSelectUi: () -> Unit
) : (MemberCardModel) -> Unit {
    override fun invoke(card: MemberCardModel) {
        val layoutContent = holder.getView<ShadowLayout>(com.saas.qqinsoft.R.id.layout_content)
        // Matched by id rather than object identity, so another instance with the same id as a
        // selected card still shows as checked.
        val isChecked = sCardTickets.any { it.id == card.id }
        layoutContent.setStrokeColor(Color.parseColor(if (isChecked) "#D0021B" else "#FFFCF7"))
        holder.setBackgroundResource(R.id.image_checked, if (isChecked) R.mipmap.ic_check_s_red else R.mipmap.ic_check_n)
        holder.setText(com.saas.qqinsoft.R.id.text_state, MemberCardState.fromInt(card.cardState).stateText())
        holder.setTextColor(
            com.saas.qqinsoft.R.id.text_state,
            if (MemberCardState.fromInt(card.cardState) == MemberCardState.normal) {
                Color.parseColor("#417505")
            } else if (card.isExpired.getOe()) {
                Color.parseColor("#D0021B")
            } else {
                Color.parseColor("#9B9B9B")
            }
        )
        // The full timestamp is parsed and reformatted, which drops the time-of-day part.
        holder.setText(
            com.saas.qqinsoft.R.id.text_ctime,
            "购买时间：${formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", card.buyTime))}"
        )
        holder.setText(
            R.id.text_etime,
            "过期时间：${formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", expireTime.element))}"
        )
        holder.setClick(
            com.saas.qqinsoft.R.id.layout_root,
            CardTicketOptClickListener(
                isChecked = isChecked,
                sCardTickets = sCardTickets,
                holder = holder,
                renderSelectUi = renderSelectUi,
                card = card
            )
        )
    }
}
