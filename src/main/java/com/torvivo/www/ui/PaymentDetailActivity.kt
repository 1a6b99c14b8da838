/*
 * Works out what is still owed for one payment flow, lets the cashier split it over the store's
 * payment types, and then either sends the request or hands the rest to scanning. onCreate reads
 * the flow's request, keeps the payment lines it already holds, and derives payableAmount from
 * them. The derived totals are computed from dataList on every read, and the adapter rows change
 * that list. actionPay adds the typed lines to the request. The consumption request travels
 * through pConsume.json, which is read here and written before either next screen opens.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.add
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.subtract
import com.torvivo.www.utils.withRecyclerView
import java.io.File

/**
 * The cashier: the amount still to pay for `from` is split over the store's payment types
 * (OnHasItemHandler rows). What the rows leave over is paid by scanning the payer's code
 * (PaymentScanActivity), else the request goes out here and the result page follows. Extras as
 * PaymentScanActivity: from, pCard, pDebt, pUser, pUserCard; the settle request in pConsume.json.
 */
class PaymentDetailActivity : BaseActionbarActivity(R.layout.activity_payment_detail) {
    /**
     * Set from the "from" extra in onCreate; unknown values become memberOpen. Every when in this
     * class uses it to pick pCard, pDebt or pConsumeSettle as the request.
     */
    var from: PaymentFrom = PaymentFrom.memberOpen
    /**
     * Only the request that matches from is read or changed. actionPay replaces its payments list
     * before sending it or passing it on.
     */
    private var pCard: ReqPaymentCard? = null
    private var pDebt: ReqDebtRepayment? = null
    private var pConsumeSettle: ReqConsumeSettle? = null
    /**
     * pUser and pUserCard are only passed on through extras(); this screen does not read them.
     */
    private var pUser: MemberModel? = null
    private var pUserCard: MemberCardModel? = null

    /** The payment lines the request held on arrival (a member card's share). */
    private var basePayments: List<ReqPaymentModel> = emptyList()
    /**
     * Filled by loadDataPayment and shared with the adapter. Each row's inputAmount is the amount
     * typed for that payment type.
     */
    val dataList = mutableListOf<ResPaymentTypeListModel.RetData>()

    /** The part that is to be paid with a cash type. */
    var payableCashPaymentAmount = 0.0
    /**
     * Set once in onCreate. For a recharge of 300 with a card share of 100 already in the request,
     * this is 200.
     */
    private var payableAmount = 0.0

    /** 实付: the amounts typed in. */
    val actualAmount: Double get() = dataList.fold(0.0) { acc, p -> acc.add(p.inputAmount.getOe()) }
    /**
     * Goes negative when the rows add up to more than is owed. For payable 100 with 30 and 80
     * typed, this is -10, which actionPay rejects.
     */
    val remainingAmount: Double get() = payableAmount.subtract(actualAmount)
    /**
     * Floored at 0, so typing more into cash rows than the cash part never lowers the result. For
     * a cash part of 50 and 70 typed into cash rows, this is 0; for 20 typed, it is 30.
     */
    val remainingCashAmount: Double
        get() = maxOf(0.0, payableCashPaymentAmount.subtract(dataList.filter { it.isCash.getOe() }.fold(0.0) { acc, p -> acc.add(p.inputAmount.getOe()) }))
    /**
     * What is left after setting aside the cash still due. For remaining 100 and cash still due
     * 40, this is 60.
     */
    val remainingUnlimitedAmount: Double get() = remainingAmount.subtract(remainingCashAmount)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        from = PaymentFrom.fromInt(intent.getIntExtra("from", PaymentFrom.memberOpen.value))
        pCard = intent.getParcelableExtra("pCard")
        pDebt = intent.getParcelableExtra("pDebt")
        pUser = intent.getParcelableExtra("pUser")
        pUserCard = intent.getParcelableExtra("pUserCard")
        try {
            // The file is read for every flow but used only by the two consumption flows. If the
            // file is missing or does not parse, pConsumeSettle stays null and those flows get no
            // base lines.
            pConsumeSettle = GSON.fromJson(File(filesDir, "pConsume.json").readText(), object : TypeToken<ReqConsumeSettle>() {}.type)
        } catch (e: Exception) {
            // 文件不存在或解析失败时忽略
        }
        setTitleActivity(
            when (from) {
                PaymentFrom.debtPayment -> "挂帐还款"
                PaymentFrom.consumeFIT -> "散客结账"
                PaymentFrom.consumeMember -> "会员结账"
                else -> "收银台"
            }
        )
        // A copy is taken on arrival, so a second tap on pay rebuilds the list from these lines
        // instead of adding to the list a previous tap wrote.
        basePayments = when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.payments
            PaymentFrom.debtPayment -> pDebt?.payments
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.payments
        }.orEmpty().toList()
        val paid = basePayments.fold(0.0) { acc, p -> acc.add(p.pay.getOe()) }
        // For consumption, every discount held in vir is also taken off. For a total of 200, base
        // lines of 50, a coupon of 20 and a discount of 10, this is 120.
        payableAmount = when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.recharge.getOe().subtract(paid)
            PaymentFrom.debtPayment -> pDebt?.amount.getOe().subtract(paid)
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.let { s ->
                s.totalAmount.getOe().subtract(paid).subtract(s.vir?.donateAmount.getOe()).subtract(s.vir?.fullcutAmount.getOe())
                    .subtract(s.vir?.integralAmount.getOe()).subtract(s.vir?.couponAmount.getOe()).subtract(s.vir?.discountAmount.getOe())
                    .subtract(s.vir?.wholeCouponAmount.getOe()).subtract(s.vir?.favAmount.getOe())
            }.getOe()
        }
        findViewById<TextView>(R.id.text_amount).text = "¥${payableAmount.getMoney()}"
        val adapter = adapterCreate(R.layout.item_layout_payment_detail, dataList) {
            onHasItem(OnHasItemHandler(this, this@PaymentDetailActivity))
        }.withRecyclerView(findViewById(R.id.rv_payment))
        // Runs before the types have loaded, so the paid total is 0 and the remaining amount
        // equals payableAmount at this point.
        renderPay()
        // The adapter gets the list only after the request answers; rows exist only for the types
        // loadDataPayment keeps.
        loadDataPayment { adapter.setList(dataList) }
        findViewById<AppCompatButton>(R.id.btn_pay).onClick { actionPay() }
        // 支付完成时关闭页面
        listOf(1022, 1023, 1024, 1026).forEach { busListen<Any?>(it) { finish() } }
    }

    private fun renderPay() {
        findViewById<AppCompatTextView>(R.id.text_pos_amount_paid).text = "实付：${actualAmount.getMoney()}"
        val payName = AggPaymentType.fromInt(sysOrgSet?.payType).payTypeName().getOe()
        // The label shows the store's aggregated pay name with the raw remaining amount in
        // brackets, for example the name followed by "(30.5)". It shows 确认支付 when nothing is left
        // or the name is empty.
        findViewById<AppCompatButton>(R.id.btn_pay).text =
            "${if (payName.isNotEmpty() && remainingAmount != 0.0) payName else "确认支付"}${if (remainingAmount != 0.0) "(" + remainingAmount + ")" else ""}"
    }

    /** The enabled, named payment types of the flow's area, less those paid another way. */
    private fun loadDataPayment(done: () -> Unit) {
        // Debt repayment is grouped with the card flows. These three take area 0 or 1; the two
        // consumption flows take area 0 or 2.
        val member = from == PaymentFrom.memberOpen || from == PaymentFrom.memberRecharge || from == PaymentFrom.debtPayment
        // Payment types whose code is in the flow's list are dropped; the two lists differ by
        // flow.
        val exclude = if (member) listOf(6, 7, 23, 24, 40, 41, 42)
        else listOf(3, 7, 12, 13, 14, 15, 16, 18, 19, 21, 26, 24, 27, 30, 40, 41, 42, 50)
        val area = if (member) listOf(0, 1) else listOf(0, 2)
        netClient.getPaymentTypeList().sub {
            // The list is cleared first, so a reload does not duplicate rows. On failure it stays
            // empty, and done still runs.
            dataList.clear()
            // A null isSysHide or isEnabled also drops a type, because the checks compare with
            // false and true. The types that pass are ordered by sort.
            if (isSuccess(me)) dataList.addAll(retData.orEmpty().filterNotNull().filter { i ->
                i.isSysHide == false && i.name.getOe().isNotEmpty() && i.isEnabled == true && i.area in area && i.paymentType !in exclude
            }.sortedBy { it.sort })
            done()
        }
    }

    private fun actionPay() {
        currentFocus?.clearFocus()
        // Only rows with a positive amount become payment lines; rows left at zero are skipped.
        val typed = dataList.filter { it.inputAmount.getOe() > 0 }.map {
            ReqPaymentModel().apply {
                pay = it.inputAmount
                paymentType = it.paymentType
                paymentId = it.id
                paymentName = it.name
            }
        }
        val remaining = remainingAmount
        if (remaining < 0) {
            showToast("实付金额超出应付金额")
            return
        }
        // When the store has no aggregated pay type, a leftover cannot be scanned, so the whole
        // amount must be typed first.
        if (remaining > 0 && AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.none) {
            showToast("还需支付¥${remaining.getMoney()}")
            return
        }
        // The arrival lines come first, then the typed ones. The list is stored in the flow's
        // request before any branch below reads it.
        val payments = (basePayments + typed).toMutableList()
        when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.payments = payments
            PaymentFrom.debtPayment -> pDebt?.payments = payments
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.payments = payments
        }
        // A leftover goes to PaymentScanActivity. The consumption request is written to the file
        // first so that screen can read its new lines; pCard and pDebt travel in the extras.
        if (remaining > 0) {
            writeConsume()
            jump(PaymentScanActivity::class.java, extras())
            return
        }
        // Reached only when the typed rows cover the amount exactly. Each flow sends its own
        // request and opens the result page only on success.
        when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge ->
                netClient.paymentCard(from == PaymentFrom.memberRecharge, pCard).dialogProgress(me).sub {
                    if (isSuccess(me)) jumpToPayResult()
                }
            PaymentFrom.debtPayment ->
                netClient.cardDebtRepayment(pDebt?.cardId, pDebt?.amount, pDebt?.payments, pDebt?.sxf, pDebt?.fy, pDebt?.ys).dialogProgress(me).sub {
                    if (isSuccess(me)) jumpToPayResult()
                }
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                netClient.consumeSettle(pConsumeSettle).dialogProgress(me).sub {
                    // Only the consumption flow hands its response to the result page.
                    if (isSuccess(me)) jumpToPayResult(retData)
                }
        }
    }

    /**
     * Overwrites the file that onCreate here and PaymentResultActivity read.
     */
    private fun writeConsume() = File(filesDir, "pConsume.json").writeText(GSON.toJson(pConsumeSettle))

    /**
     * Carries every key that onCreate reads except the consumption request, which goes through
     * pConsume.json.
     */
    private fun extras() = Bundle().apply {
        putInt("from", from.value)
        putParcelable("pCard", pCard)
        putParcelable("pDebt", pDebt)
        putParcelable("pUser", pUser)
        putParcelable("pUserCard", pUserCard)
    }

    /**
     * Writes the file before leaving, so the result page lists the payments just sent. For the
     * card and debt flows, retResult is null.
     */
    private fun jumpToPayResult(result: RetResultModel? = null) {
        writeConsume()
        jump(PaymentResultActivity::class.java, extras().apply { putParcelable("retResult", result) })
    }
}
