package com.torvivo.www.ui

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.RetMemberSearchModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * Splits a member search into its members (dataList) and, at the same index, each member's cards
 * (groupBlock): the stored cards, then the equity cards, each tagged with its kind.
 */
fun searchResultWorker(
    result: List<RetMemberSearchModel>,
    activity: BaseActivity,
    groupBlock: MutableList<List<MemberCardModel>>,
    dataList: MutableList<MemberModel>
) {
    result.forEach { r ->
        dataList.add(r.user ?: MemberModel())
        groupBlock.add(
            r.storeds.orEmpty().onEach { it.type = MemberCardType.stored.value; it.cardType = MemberCardType.stored.value } +
                r.equitys.orEmpty().onEach { it.type = MemberCardType.equity.value; it.cardType = MemberCardType.equity.value }
        )
    }
}
