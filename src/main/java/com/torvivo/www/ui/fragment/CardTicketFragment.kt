/*
 * A member's ticket cards. Tickets are picked by tapping them; the buttons below void, restore or
 * extend the picked ones, or show the records of one. On success the subject tells the member
 * screen to reload, which calls update() here.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.CardTicketOptItemBinder
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableSharedFlow

class CardTicketFragment(
    sUser: MemberModel?,
    private val cards: MutableList<MemberCardModel>,
    subject: MutableSharedFlow<Boolean>
) : MemberCardsFragment(sUser, subject) {

    override val cardType = MemberCardType.ticket

    // cardTradeRecord sends 计次卡 to the ticket records
    override val recordType = MemberCardType.计次卡

    private val picked = mutableListOf<MemberCardModel>()
    private var ticketAdapter: BaseQuickAdapter<MemberCardModel, EasyHolder<MemberCardModel>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val expireTime = Ref.ObjectRef<String>()
        val renderSelectUi = {
            view.findViewById<AppCompatTextView>(R.id.card_opt_count).text = "已选${picked.size}张"
        }
        ticketAdapter = adapterCreate<MemberCardModel>(R.layout.item_member_card_ticket, cards) {
            setText(R.id.text_card_name, item.name.getOe())
            expireTime.element = item.expireTime.getOe()
            CardTicketOptItemBinder(this, picked, expireTime, renderSelectUi)(item)
        }.withRecyclerView(view.findViewById(R.id.card_rv)).withEmptyLayout(R.layout.empty_data)
        view.findViewById<View>(R.id.card_opts).visibility = View.VISIBLE
        renderSelectUi()

        view.findViewById<View>(R.id.card_opt_invalid).onClick {
            ids()?.let { send(netClient.updateTicketInvalid(it)) }
        }
        view.findViewById<View>(R.id.card_opt_restore).onClick {
            ids()?.let { send(netClient.updateTicketRestore(it)) }
        }
        view.findViewById<View>(R.id.card_opt_delay).onClick {
            ids()?.let { ids -> delay(picked.first().expireTime) { send(netClient.updateCardExpireTime(cardType, ids, it)) } }
        }
        view.findViewById<View>(R.id.card_opt_record).onClick {
            if (picked.size == 1) tradeRecord(picked.first()) else showToast("请选择一张次卡")
        }
    }

    /** The ids of the picked tickets; none picked shows a hint. */
    private fun ids(): List<String>? = picked.mapNotNull { it.id }.ifEmpty {
        showToast("请选择次卡")
        null
    }

    /** The member screen reloaded the tickets: those gone are no longer picked. */
    fun update() {
        picked.retainAll { p -> cards.any { it.id == p.id } }
        ticketAdapter?.setList(cards)
        view?.findViewById<AppCompatTextView>(R.id.card_opt_count)?.text = "已选${picked.size}张"
    }
}
