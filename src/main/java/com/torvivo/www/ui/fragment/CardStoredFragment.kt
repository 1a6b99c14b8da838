/*
 * A member's stored-value cards (CardEquityFragment shows the equity cards the same way). A tap on
 * a card opens its menu; each change is sent, and on success the subject tells the member screen
 * to reload, which calls update() here.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.ActionSelectCad
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.CardTradeRecordModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.ui.MemberCardActivity
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.PaymentDetailActivity
import com.torvivo.www.ui.PaymentFrom
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.add
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogList
import com.torvivo.www.utils.dialog.dialogMemberPayVerify
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dialogInput
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.BalanceOffsetItemBinder
import com.torvivo.www.utils.picker.pickerDate
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerStaff
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.subtract
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Shows a member's cards in a list where a tap opens a picker of operations, and runs each
 * operation through send on the network client. menu builds the label-to-action pairs: commonMenu
 * plus overdue, balance adjustment, repayment and transfer here, while CardEquityFragment
 * overrides it with commonMenu alone. showMenu maps the picked label back to its action. A
 * transfer spans two screens: the tapped card is kept in transferFrom, the member card screen is
 * opened, and the bus 1028 listener pairs the returned card with it before asking for the amount
 * and verification. update() only rebinds the adapter to the shared cards list.
 */
open class CardStoredFragment(
    sUser: MemberModel?,
    private val cards: MutableList<MemberCardModel>,
    subject: MutableSharedFlow<Boolean>
) : MemberCardsFragment(sUser, subject) {

    /**
     * Null until onViewCreated builds it, so a call to update() before the view exists does
     * nothing.
     */
    private var adapter: BaseQuickAdapter<MemberCardModel, EasyHolder<MemberCardModel>>? = null

    /** The card money goes out of, while the card to receive it is picked (bus 1028). */
    private var transferFrom: MemberCardModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each row shows the state text, with ·逾期 appended only when isOverdue is exactly true,
        // and keeps only the first 10 characters of expireTime.
        adapter = adapterCreate<MemberCardModel>(R.layout.item_member_card, cards) {
            setText(R.id.text_card_name, item.name.getOe())
            setText(R.id.text_card_type, MemberCardState.fromInt(item.cardState).stateText() + if (item.isOverdue == true) "·逾期" else "")
            setText(R.id.text_card_no, "卡号：${item.cardNo.getOe()}")
            setText(R.id.text_balance, "余额：¥${item.balance.getMoney()}  积分：${item.integral.getMoney()}")
            setText(R.id.text_org_name, "开卡门店：${item.orgName.getOe()}  有效期至：${item.expireTime.getOe().take(10)}")
            onItemClick { showMenu(item) }
        }.withRecyclerView(view.findViewById(R.id.card_rv)).withEmptyLayout(R.layout.empty_data)

        // 转账: the card picked on the member search receives the money
        busListen<ActionSelectCad?>(1028) { picked ->
            val source = transferFrom ?: return@busListen
            // Cleared before transfer runs, so a later 1028 event with no card tapped for transfer
            // is dropped by the early return above.
            transferFrom = null
            transfer(source, picked?.card)
        }
        // 还款 done
        busListen<Any?>(1026) { subject.tryEmit(true) }
    }

    /** The member screen reloaded the cards. */
    fun update() {
        // Rereads the cards list handed in at construction; nothing here reloads it, so the caller
        // must refill that same list before calling.
        adapter?.setList(cards)
    }

    /**
     * Labels must stay unique across commonMenu and these entries, because showMenu runs the
     * action of the first pair whose label matches the picked one.
     */
    protected open fun menu(card: MemberCardModel): List<Pair<String, () -> Unit>> = commonMenu(card) + listOf(
        (if (card.isOverdue == true) "取消逾期" else "设为逾期") to {
            // The entry toggles: an overdue card is sent false with a null amount, and any other
            // card is sent true with its current balance.
            send(netClient.updateCardOverdue(card.id, card.isOverdue != true, if (card.isOverdue == true) null else card.balance))
        },
        "账面调整" to { balanceOffset(card) },
        "还款" to { repay(card) },
        "转账" to {
            // Set before the jump; the 1028 listener in onViewCreated reads it and clears it when
            // the picked card comes back.
            transferFrom = card
            jump(MemberCardActivity::class.java, "from", MemberCardFrom.TRANSFER.value)
        }
    )

    /** What stored and equity cards both offer. */
    protected fun commonMenu(card: MemberCardModel): List<Pair<String, () -> Unit>> = listOf(
        "交易记录" to { tradeRecord(card) },
        "修改卡号" to {
            requireContext().dialogInput("修改卡号", "卡号", card.cardNo) { send(netClient.updateCardNo(card.id, it, null)) }
        },
        "修改状态" to {
            // The picked text is mapped back to its state with first, which relies on every state
            // having a distinct stateText.
            pickerList("修改状态", MemberCardState.values().map { it.stateText() }, MemberCardState.fromInt(card.cardState).stateText()) { name ->
                send(netClient.updateCardState(card.id, MemberCardState.values().first { it.stateText() == name }, null))
            }
        },
        "解锁" to { dialogConfirm("解锁", "确定解锁该会员卡？") { send(netClient.updateCardUnlock(card.id, null)) } },
        "修改卡类型" to { changeCardType(card) },
        "服务员工" to {
            requireContext().pickerStaff("服务员工", null) { send(netClient.updateCardOPerson(card.id, it.id, null)) }
        },
        "延期" to { delay(card.expireTime) { send(netClient.updateCardExpireTime(cardType, listOfNotNull(card.id), it)) } },
        "备注" to {
            requireContext().dialogInput("备注", "备注") { send(netClient.updateCardRemark(card.id, it)) }
        },
        "积分调整" to {
            // Signed decimal input, so a negative value deducts; e.g. "-20" sends -20.0, while
            // text that does not parse sends nothing and shows 请输入积分.
            requireContext().dialogInput("积分调整", "增加填正数，扣减填负数", null,
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED) { text ->
                text.toDoubleOrNull()?.let { send(netClient.cardIntegralOffset(card.id, it, null)) } ?: showToast("请输入积分")
            }
        }
    )

    private fun showMenu(card: MemberCardModel) {
        val items = menu(card)
        // The picker returns only the label, so the action is found again by comparing labels.
        pickerList("卡操作", items.map { it.first }, null) { name -> items.first { it.first == name }.second() }
    }

    private fun changeCardType(card: MemberCardModel) {
        // The type list is fetched on each use, with a progress dialog while it loads.
        netClient.getMemberCardType().dialogProgress(requireContext()).sub {
            // Nothing is offered when the reply is not a success.
            if (!isSuccess(requireContext())) return@sub
            // Equity fragments offer retData.equitys and every other card type retData.storeds; a
            // missing list gives an empty picker, and a name with no matching type sends a null
            // type id.
            val types = (if (cardType == MemberCardType.equity) retData?.equitys else retData?.storeds).orEmpty()
            pickerList("修改卡类型", types.map { it.name.getOe() }, card.name) { name ->
                send(netClient.updateCardType(card.id, types.firstOrNull { it.name == name }?.id, null))
            }
        }
    }

    /** 还款: the debt (a balance below 0) goes to the cashier. */
    private fun repay(card: MemberCardModel) {
        // A balance of zero or above has no debt; e.g. 0.0 shows 该卡没有欠款 and opens nothing.
        if (card.balance.getOe() >= 0.0) {
            showToast("该卡没有欠款")
            return
        }
        // The payment screen receives the debt request, the member and the card; the finished
        // repayment is picked up by the bus 1026 listener in onViewCreated, which emits true on
        // the subject.
        jump(
            PaymentDetailActivity::class.java,
            "from", PaymentFrom.debtPayment.value,
            "pDebt", ReqDebtRepayment(requireContext()).apply {
                cardId = card.id
                // The debt as a positive amount, computed with the subtract helper: a balance of
                // -150.5 gives 0.0 - (-150.5) = 150.5.
                amount = 0.0.subtract(card.balance.getOe())
            },
            "pUser", sUser,
            "pUserCard", card
        )
    }

    /** 转账: the amount, then the member's password or SMS code, then cardTransfer. */
    private fun transfer(source: MemberCardModel, target: MemberCardModel?) {
        // Refuses a missing pick and a pick of the source card itself, compared by id.
        if (target == null || target.id == source.id) {
            showToast("请选择另一张会员卡")
            return
        }
        requireContext().dialogInput("转账金额", "可转 ¥${source.balance.getMoney()}", null,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL) { text ->
            val amount = text.toDoubleOrNull()
            // The amount must be above 0 and not above the source balance; with a balance of 100,
            // 100 passes while 0 and 100.01 are refused.
            if (amount == null || amount <= 0.0 || amount > source.balance.getOe()) {
                showToast("请输入正确的转账金额")
                return@dialogInput
            }
            // An empty code sends mode 1 with the password; a non-empty code sends mode 2 with the
            // code.
            me.dialogMemberPayVerify(sUser?.userId, sUser?.userPhone) { code, password ->
                send(netClient.cardTransfer(source.id, target.id, amount, null, if (code.isEmpty()) 1 else 2, code.ifEmpty { password }))
            }
        }
    }

    /** 账面调整: what was received (by payment type) and what is given on top, with a remark. */
    private fun balanceOffset(card: MemberCardModel) {
        // The dialog takes the received amount, the extra amount given and an amount per payment
        // type; the payment rows must add up to the received amount before anything is sent.
        pickerTitle(R.layout.dialog_card_balance_offset, "账面调整") {
            val editReality = findDialogView<AppCompatEditText>(R.id.offset_reality)
            val editDonate = findDialogView<AppCompatEditText>(R.id.offset_donate)
            val textTotal = findDialogView<AppCompatTextView>(R.id.offset_total)
            val rows = mutableListOf<ResPaymentTypeListModel.RetData>()
            // Both are lambdas, so each call reads the field and the row amounts as they are now;
            // rows of 60 and 40 give totalInput 100.0.
            val reality = { editReality.text?.toString()?.toDoubleOrNull().getOe() }
            val totalInput = { rows.fold(0.0) { acc, p -> acc.add(p.inputAmount.getOe()) } }
            // The rows arrive asynchronously, so a submit before the reply sees no rows and a
            // totalInput of 0.0.
            netClient.getPaymentTypeList().sub {
                rows.clear()
                // Only enabled types that are not system-hidden and have area 0 or 1 are listed,
                // ordered by sort; each row starts with no amount.
                rows.addAll(retData.orEmpty().filterNotNull().filter {
                    it.isEnabled == true && it.isSysHide != true && it.area in listOf(0, 1)
                }.sortedBy { it.sort }.onEach { it.itemType = 0; it.inputAmount = null })
                adapterCreate<ResPaymentTypeListModel.RetData>(R.layout.item_card_payment_row, rows) {
                    // The binder gets a lambda for what is left to allocate, reality minus
                    // totalInput: 100 received with 60 entered leaves 40.
                    BalanceOffsetItemBinder(this, { reality().subtract(totalInput()) }, rows, textTotal, totalInput, rows)(item)
                }.withRecyclerView(findDialogView(R.id.offset_rv))
            }
            setClick(R.id.offset_submit) {
                val donate = editDonate.text?.toString()?.toDoubleOrNull().getOe()
                when {
                    // Refused only when both amounts are zero or below; a donation alone with
                    // nothing received passes this check.
                    reality() <= 0.0 && donate <= 0.0 -> showToast("请输入调整金额")
                    // Exact equality: 100 received with rows of 60 and 40 passes, and any other
                    // sum is refused.
                    totalInput() != reality() -> showToast("支付金额合计须等于实收金额")
                    else -> {
                        // Rows left empty or at zero are not sent.
                        val payments = rows.filter { it.inputAmount.getOe() > 0.0 }.map {
                            ReqPaymentModel().apply {
                                pay = it.inputAmount
                                paymentType = it.paymentType
                                paymentId = it.id
                                paymentName = it.name
                            }
                        }
                        val remark = findDialogView<AppCompatEditText>(R.id.offset_remark).text?.toString()
                        // The total is received plus given, so 100 received and 20 given sends
                        // 120, 100 and 20.
                        send(netClient.cardBalanceOffset(card.id, reality().add(donate), reality(), donate, payments, null, remark))
                        // Called right after send returns, not from its reply.
                        dismiss()
                    }
                }
            }
        }
    }
}
