/*
 * What the member screen's card tabs share: the member, the subject that tells the member screen
 * to reload, and the requests their menus send.
 */
package com.torvivo.www.ui.fragment

import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.CardTradeRecordModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.dialog.dialogList
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerDate
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

abstract class MemberCardsFragment(
    protected val sUser: MemberModel?,
    protected val subject: MutableSharedFlow<Boolean>
) : BaseFragment(R.layout.fragment_member_cards) {

    /** The kind of the cards, for updateCardExpireTime. */
    protected open val cardType = MemberCardType.stored

    /** The kind cardTradeRecord takes for these cards. */
    protected open val recordType = MemberCardType.stored

    /** Sends a change; on success the member screen reloads. */
    protected fun send(flow: Flow<ResModel<RetResultModel>>) {
        flow.dialogProgress(requireContext()).sub {
            if (isSuccess(requireContext())) {
                showToast("操作成功")
                subject.tryEmit(true)
            }
        }
    }

    /** A new expiry day, from today on; the block gets it as "yyyy-MM-dd HH:mm:ss". */
    protected fun delay(expireTime: String?, block: (String) -> Unit) {
        val default = if (expireTime.getOe().isEmpty()) DateEntity.today() else DateEntity.target(parseDate("yyyy-MM-dd HH:mm:ss", expireTime))
        requireContext().pickerDate(DateEntity.today(), DateEntity.yearOnFuture(20), default, "有效期至") {
            block(formatDate("yyyy-MM-dd HH:mm:ss", Date(it)))
        }
    }

    protected fun tradeRecord(card: MemberCardModel) {
        netClient.cardTradeRecord(recordType, card.id, null, null, null, null).dialogProgress(requireContext()).sub {
            if (!isSuccess(requireContext())) return@sub
            requireContext().dialogList<CardTradeRecordModel>(R.layout.item_card_trade_record, retData.orEmpty(), "交易记录") {
                setText(R.id.text_trade_type, item.typeText.getOe())
                setText(R.id.text_trade_time, item.cTime.getOe())
                setText(R.id.text_trade_amount, "¥${item.amount.getMoney()}")
                setText(R.id.text_trade_balance, "余额：¥${item.balance.getMoney()}  ${item.remark.getOe()}")
            }
        }
    }

}
