package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.utils.EasyHolder

/** A tap on a ticket row: it is taken out of the picked tickets when it was in, else put in. */
internal class CardTicketOptClickListener(
    private val isChecked: Boolean,
    private val sCardTickets: MutableList<MemberCardModel>,
    private val holder: EasyHolder<MemberCardModel>,
    private val renderSelectUi: () -> Unit,
    private val card: MemberCardModel
) : () -> Unit {
    override fun invoke() {
        if (isChecked) sCardTickets.removeAll { it.id == card.id } else sCardTickets.add(card)
        holder.bindingAdapter?.notifyItemChanged(holder.bindingAdapterPosition)
        renderSelectUi()
    }
}
