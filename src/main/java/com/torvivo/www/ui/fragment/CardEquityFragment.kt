package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** A member's equity cards: as the stored cards, without money of their own to move. */
class CardEquityFragment(
    sUser: MemberModel?,
    cards: MutableList<MemberCardModel>,
    subject: MutableSharedFlow<Boolean>
) : CardStoredFragment(sUser, cards, subject) {

    override val cardType = MemberCardType.equity

    // cardTradeRecord sends 次卡 to the equity records
    override val recordType = MemberCardType.次卡

    override fun menu(card: MemberCardModel): List<Pair<String, () -> Unit>> = commonMenu(card)
}
