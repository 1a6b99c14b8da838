/*
 * Shows a waiting screen for an aggregated scan payment that is still in progress. It polls the
 * configured provider (ys, fy or sxf) for the outcome and, on success or when the user confirms,
 * submits the whole order to the backend and opens PaymentResultActivity. The int extra "from"
 * picks the flow, and the flow picks which request object supplies the provider result, trade
 * number and amount: pCard, pDebt, or pConsumeSettle (read from pConsume.json in the files dir).
 * onCreate reads the inputs, starts loading the payment type list, then initView shows either the
 * failure panel or the waiting panel, whose 299-second countdown drives queryPayStatus. Both
 * submit paths call stopAnim first, so the countdown and polling end before the request goes out.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.net.model.ReqConsumePaymentModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetFYPaymentBarCardModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.net.model.RetSxfPaymentBarCardModel
import com.torvivo.www.net.model.RetYSPaymentBarCardModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.add
import com.torvivo.www.utils.countDown
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.subtract

import java.io.File
import java.util.Date

import kotlinx.coroutines.Job

class PaymentPrefixResultActivity : BaseActivity(R.layout.activity_payment_prefix_result) {
    /**
     * Also the fallback flow when the intent carries no "from" extra.
     */
    private var from: PaymentFrom = PaymentFrom.memberOpen
    /**
     * Request object for open and recharge flows; the post methods edit its payments and provider
     * fields in place before sending it.
     */
    private var pCard: ReqPaymentCard? = null
    /**
     * Request object for the debt repayment flow, edited in place the same way as pCard.
     */
    private var pDebt: ReqDebtRepayment? = null
    /**
     * Request object for both consume flows; it is read from pConsume.json rather than from the
     * intent, and jumpToPayResult writes it back there.
     */
    private var pConsumeSettle: ReqConsumeSettle? = null
    private var pUser: MemberModel? = null
    private var pUserCard: MemberCardModel? = null
    /**
     * initView copies these three results from the active flow's request object; queryPayStatus
     * and generateParamsAggPayment read the trade identifiers from them.
     */
    private var ysepayResult: RetYSPaymentBarCardModel? = null
    private var fypayResult: RetFYPaymentBarCardModel? = null
    private var sxfpayResult: RetSxfPaymentBarCardModel? = null
    private var anim: RotateAnimation? = null
    /**
     * Countdown job; it is cancelled before a new one starts and by stopAnim, which ends the
     * status polling.
     */
    private var taskCountDownTimer: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the status bar height as a top margin so the action bar sits below the status bar.
        findViewById<RelativeLayout>(R.id.layoutActionBar).run {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = StatusBarUtil.shared().getStatusBarHeight(this@PaymentPrefixResultActivity)
            layoutParams = params
        }
        findViewById<AppCompatTextView>(R.id.view_back).onClick { onBackPressedDispatcher.onBackPressed() }
        from = PaymentFrom.fromInt(intent.getIntExtra("from", PaymentFrom.memberOpen.value))
        pCard = intent.getParcelableExtra("pCard")
        pDebt = intent.getParcelableExtra("pDebt")
        pUser = intent.getParcelableExtra("pUser")
        pUserCard = intent.getParcelableExtra("pUserCard")
        // Any read or parse error, such as a missing file or malformed JSON, is swallowed and
        // leaves pConsumeSettle null.
        val pConsumeFile = File(applicationContext.filesDir, "pConsume.json")
        try {
            val json = pConsumeFile.readText()
            pConsumeSettle = GSON.fromJson<ReqConsumeSettle>(json, object : TypeToken<ReqConsumeSettle>() {}.type)
        } catch (_: Exception) {
        }
        findViewById<AppCompatButton>(R.id.btn_rescan).onClick { actionRescan() }
        findViewById<AppCompatButton>(R.id.btn_finish_pay).onClick { actionPaymentComplete() }
        // The list loads asynchronously, so a submit that runs before it arrives finds nothing in
        // paymentList, and the appended payment gets null type, id and name.
        loadDataPayment()
        initView()
        // The result page's 完成 closes this page too.
        listOf(1022, 1023, 1024, 1026).forEach { busListen<Any?>(it) { finish() } }
    }

    /**
     * Sets the amount and title, copies the provider results for the current flow, then decides
     * between the waiting and failure panels.
     */
    private fun initView() {
        // Shows the amount still unpaid at entry, before any aggregated entry is appended by a
        // post method.
        findViewById<AppCompatTextView>(R.id.text_amount).run { text = "¥${remainAmount().getMoney()}" }
        when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                findViewById<AppCompatTextView>(R.id.view_title).run { text = "收银台" }
                ysepayResult = pCard?.ysepayResult
                fypayResult = pCard?.fypayResult
                sxfpayResult = pCard?.sxfpayResult
            }

            PaymentFrom.debtPayment -> {
                findViewById<AppCompatTextView>(R.id.view_title).run { text = "挂帐还款" }
                ysepayResult = pDebt?.ysepayResult
                fypayResult = pDebt?.fypayResult
                sxfpayResult = pDebt?.sxfpayResult
            }

            PaymentFrom.consumeFIT -> {
                findViewById<AppCompatTextView>(R.id.view_title).run { text = "散客结账" }
                ysepayResult = pConsumeSettle?.ysepayResult
                fypayResult = pConsumeSettle?.fypayResult
                sxfpayResult = pConsumeSettle?.sxfpayResult
            }

            PaymentFrom.consumeMember -> {
                findViewById<AppCompatTextView>(R.id.view_title).run { text = "会员结账" }
                ysepayResult = pConsumeSettle?.ysepayResult
                fypayResult = pConsumeSettle?.fypayResult
                sxfpayResult = pConsumeSettle?.sxfpayResult
            }

        }
        // The waiting panel is shown only when some provider reports in progress: ys tradeStatus
        // TRADE_PROCESS, or fy resultMsg or sxf tranSts containing 支付中. A null ys result counts as
        // not in progress.
        if (
            ysepayResult?.ysepayResp?.tradeStatus != "TRADE_PROCESS"
            && !(fypayResult?.resultMsg?.contains("支付中").getOe())
            && !(sxfpayResult?.tranSts?.contains("支付中").getOe())
        ) {
            // The first non-null message wins, in this order: ys subMsg, ys msg, fy resultMsg, sxf
            // bizMsg, then the fixed fallback text.
            val msg =
                ysepayResult?.ysepayResp?.subMsg ?: ysepayResult?.ysepayResp?.msg ?: fypayResult?.resultMsg ?: sxfpayResult?.bizMsg
                ?: "网络波动，请稍后重试"
            showFailureUi(msg)
            return
        }
        showWaitUi()
    }

    /**
     * Filled by loadDataPayment and searched by the post methods for the payment type entry of the
     * configured provider.
     */
    private val paymentList: MutableList<ResPaymentTypeListModel.RetData> = mutableListOf()
    private fun loadDataPayment() {
        // Clears the list on every response, failed ones included, so a failed load leaves it
        // empty.
        netClient.getPaymentTypeList().sub {
            paymentList.clear()
            if (isSuccess()) {
                retData?.filterNotNull()?.run {
                    when (from) {
                        PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment -> {
                            // Keeps entries that are not hidden, have a non-empty name, are
                            // enabled, have area 0 or 1 and are not excluded, sorted by
                            // paymentType.
                            val exclude = listOf(6, 7, 23, 24, 40, 41, 42)
                            paymentList.addAll(filter { i -> i.isSysHide == false && i.name.getOe().isNotEmpty() && i.isEnabled == true && (i.area == 0 || i.area == 1) && !exclude.contains(i.paymentType) }
                                .sortedBy { i -> i.paymentType })
                        }

                        PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                            // Consume flows keep area 0 or 2 instead, with a longer exclusion
                            // list.
                            val exclude = listOf(3, 7, 12, 13, 14, 15, 16, 18, 19, 21, 26, 24, 27, 30, 40, 41, 42, 50)
                            paymentList.addAll(filter { i -> i.isSysHide == false && i.name.getOe().isNotEmpty() && i.isEnabled == true && (i.area == 0 || i.area == 2) && !exclude.contains(i.paymentType) }
                                .sortedBy { i -> i.paymentType })
                        }

                        else -> {}
                    }
                    // The full unfiltered list is appended after the filtered part, so entries can
                    // appear twice. The lookups for types 41, 42 and 24, which both filters
                    // exclude, can still match through this appended part.
                    paymentList.addAll(this)
                }
            }
        }
    }

    /**
     * Going back lets the user scan again; nothing else is reset here.
     */
    private fun actionRescan() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Manual confirmation stops polling and submits right away, without waiting for the provider
     * to report success.
     */
    private fun actionPaymentComplete() {
        stopAnim()
        when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                postOpenOrRechargePaymentParams()
            }

            PaymentFrom.debtPayment -> {
                postDebtPaymentParams()
            }

            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                postConsumeSettlePaymentParams()
            }

            else -> {}
        }
    }

    /**
     * Switches to the waiting panel and restarts the spinner and the countdown.
     */
    private fun showWaitUi() {
        findViewById<LinearLayoutCompat>(R.id.layout_wait).run { visibility = View.VISIBLE }
        findViewById<FrameLayout>(R.id.layout_failure).run { visibility = View.GONE }
        startAnim()
        taskCountDownTimer?.cancel()
        // Each tick's value is treated as seconds left, formatted as mm:ss (125 gives 2 and 5,
        // shown "02:05"), and is passed to queryPayStatus.
        taskCountDownTimer = 299L.countDown().sub {
                val min = this / 60
                val sec = this % 60
                findViewById<AppCompatTextView>(R.id.text_time).run {
                    text = String.format("%02d:%02d", min, sec)
                }
                queryPayStatus(this)
            }
    }

    /**
     * Stops the countdown and spinner, so no further status queries run once failure is shown.
     */
    private fun showFailureUi(failure: String) {
        stopAnim()
        findViewById<LinearLayoutCompat>(R.id.layout_wait).run { visibility = View.GONE }
        findViewById<FrameLayout>(R.id.layout_failure).run { visibility = View.VISIBLE }
        findViewById<AppCompatTextView>(R.id.text_failure).apply { text = failure }
    }

    /**
     * Spins the loading image about its own centre: one linear full turn per second, repeated
     * indefinitely.
     */
    private fun startAnim() {
        anim?.cancel()
        anim = RotateAnimation(
            0F,
            360F,
            Animation.RELATIVE_TO_SELF,
            0.5F,
            Animation.RELATIVE_TO_SELF,
            0.5F
        ).apply {
            fillAfter = true
        }
        anim?.repeatCount = Animation.INFINITE
        anim?.duration = 1000
        anim?.interpolator = LinearInterpolator()
        findViewById<AppCompatImageView>(R.id.image_loading).setAnimation(anim)
        anim?.start()
    }

    /**
     * Cancelling the countdown here is what ends polling; both submit paths rely on this.
     */
    private fun stopAnim() {
        taskCountDownTimer?.cancel()
        anim?.cancel()
    }

    /**
     * The remaining seconds decide when to query: at count 295, 300 - 295 = 5 and a query is sent;
     * at count 299 the remainder is 1 and the tick is skipped.
     */
    private fun queryPayStatus(count: Long) {
        // Query the payment status on every fifth tick of the countdown
        if ((300 - count) % 5 == 0L) {
            // The provider comes from sysOrgSet.payType; any value other than ys, fy or sxf sends
            // no query.
            when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                AggPaymentType.ys -> {
                    // The merchant order number comes from whichever request object the flow uses.
                    val outTradeNo = when (from) {
                        PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.outTradeNo
                        PaymentFrom.debtPayment -> pDebt?.outTradeNo
                        PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.outTradeNo
                        else -> null
                    }
                    // The shop date is today's date as yyyyMMdd.
                    val shopDate = formatDate("yyyyMMdd", Date())
                    val tradeNo = ysepayResult?.ysepayResp?.tradeNo
                    netClient.queryPaymentYSResult(outTradeNo, shopDate, tradeNo).sub {
                        if (isSuccess()) {
                            val status = retData?.ysepayResp?.tradeStatus
                            // Only TRADE_SUCCESS triggers the submit; any other status leaves the
                            // countdown running until the next query.
                            if (status == "TRADE_SUCCESS") {
                                stopAnim()
                                when (from) {
                                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                                        postOpenOrRechargePaymentParams()
                                    }

                                    PaymentFrom.debtPayment -> {
                                        postDebtPaymentParams()
                                    }

                                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                                        postConsumeSettlePaymentParams()
                                    }

                                    else -> {}
                                }
                            }
                        }
                    }
                }

                AggPaymentType.fy -> {
                    val outTradeNo = when (from) {
                        PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.outTradeNo
                        PaymentFrom.debtPayment -> pDebt?.outTradeNo
                        PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.outTradeNo
                        else -> null
                    }
                    // The fy query uses reservedFyOrderNo and orderType from the initial fy
                    // result.
                    val tradeNo = fypayResult?.reservedFyOrderNo
                    netClient.queryPaymentFYResult(outTradeNo, tradeNo, fypayResult?.orderType).sub {
                        if (isSuccess()) {
                            val status = retData?.resultMsg
                            // For fy, success is a resultMsg equal to "SUCCESS".
                            if (status == "SUCCESS") {
                                stopAnim()
                                when (from) {
                                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                                        postOpenOrRechargePaymentParams()
                                    }

                                    PaymentFrom.debtPayment -> {
                                        postDebtPaymentParams()
                                    }

                                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                                        postConsumeSettlePaymentParams()
                                    }

                                    else -> {}
                                }
                            }
                        }
                    }
                }

                AggPaymentType.sxf -> {
                    val outTradeNo = when (from) {
                        PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.outTradeNo
                        PaymentFrom.debtPayment -> pDebt?.outTradeNo
                        PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.outTradeNo
                        else -> null
                    }
                    // The sxf query identifies the trade by the uuid of the initial sxf result.
                    val sxfUuid = sxfpayResult?.uuid
                    netClient.queryPaymentSxfResult(outTradeNo, sxfUuid).sub {
                        if (isSuccess()) {
                            val status = retData?.bizCode
                            // For sxf, a bizCode of "0000" counts as success.
                            if (status == "0000") {
                                stopAnim()
                                when (from) {
                                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                                        postOpenOrRechargePaymentParams()
                                    }

                                    PaymentFrom.debtPayment -> {
                                        postDebtPaymentParams()
                                    }

                                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                                        postConsumeSettlePaymentParams()
                                    }

                                    else -> {}
                                }
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Writes the current pConsumeSettle, with any edits from the post methods, back to
     * pConsume.json, then opens the result page with the flow, pCard, pDebt, pUser and an optional
     * backend result. This page is not finished here; the bus events registered in onCreate close
     * it.
     */
    private fun jumpToPayResult(result: RetResultModel? = null) {
        val pFile = File(applicationContext.filesDir, "pConsume.json")
        if (pFile.exists()) pFile.delete()
        pFile.writeText(GSON.toJson(pConsumeSettle))

        val intent = Intent(this@PaymentPrefixResultActivity, PaymentResultActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("from", from.value)
        bundle.putParcelable("pCard", pCard)
        bundle.putParcelable("pDebt", pDebt)
        bundle.putParcelable("pUser", pUser)
        bundle.putParcelable("retResult", result)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Builds the request for the configured provider, with totalAmount taken from remainAmount at
     * the moment of the call; it returns null for an unknown payType.
     */
    private fun generateParamsAggPayment(): ReqAggPaymentModel? = when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
        AggPaymentType.ys -> {
            ReqAggPaymentYsModel().apply {
                mchCd = sysOrgSet?.fyMchCd
                tradeNo = ysepayResult?.ysepayResp?.tradeNo
                when (from) {
                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                        outTradeNo = pCard?.outTradeNo
                    }

                    PaymentFrom.debtPayment -> {
                        outTradeNo = pDebt?.outTradeNo
                    }

                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                        outTradeNo = pConsumeSettle?.outTradeNo
                    }

                    else -> {}
                }
                shopDate = formatDate("yyyyMMdd", Date())
                totalAmount = remainAmount()
            }
        }

        AggPaymentType.fy -> {
            ReqAggPaymentFyModel().apply {
                mchCd = sysOrgSet?.fyMchCd
                tradeNo = fypayResult?.reservedFyTraceNo
                // Maps orderType WECHAT to 1 and ALIPAY to 2; any other value gives null.
                payType = if (fypayResult?.orderType == "WECHAT") 1 else if (fypayResult?.orderType == "ALIPAY") 2 else null
                when (from) {
                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                        outTradeNo = pCard?.outTradeNo
                    }

                    PaymentFrom.debtPayment -> {
                        outTradeNo = pDebt?.outTradeNo
                    }

                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                        outTradeNo = pConsumeSettle?.outTradeNo
                    }

                    else -> {}
                }
                shopDate = formatDate("yyyyMMdd", Date())
                totalAmount = remainAmount()
            }
        }

        AggPaymentType.sxf -> {
            ReqAggPaymentSxfModel().apply {
                when (from) {
                    PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
                        orderNo = pCard?.outTradeNo
                    }

                    PaymentFrom.debtPayment -> {
                        orderNo = pDebt?.outTradeNo
                    }

                    PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                        orderNo = pConsumeSettle?.outTradeNo
                    }

                    else -> {}
                }
                // The three sxf amounts are the same remaining Double turned into a string, for
                // example 12.5 becomes "12.5".
                incomeAmount = "${remainAmount()}"
                tranAmount = "${remainAmount()}"
                payAmount = "${remainAmount()}"
                sxfUuid = sxfpayResult?.sxfUuid
                tqUuid = sxfpayResult?.uuid
            }
        }

        else -> null
    }

    /**
     * Before anything else, removes aggregated entries (types 41, 24, 42) left from earlier
     * attempts, so remainAmount counts only the other payments and a repeated submit does not
     * stack entries. Example: recharge 100 with cash 30 and a type 41 entry of 70; the 70 is
     * removed, remain is 70, and one new 70 entry is added.
     */
    private fun postOpenOrRechargePaymentParams() {
        pCard?.payments?.removeIf { i ->
            i.paymentType == 41 ||
                    i.paymentType == 24 ||
                    i.paymentType == 42
        }
        // Only the field for the configured provider is filled and the other two are set to null.
        // generateParamsAggPayment runs only in the matching branch, and its totalAmount is
        // computed here, after the removal above.
        pCard?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys) generateParamsAggPayment() as? ReqAggPaymentYsModel else null
        pCard?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy) generateParamsAggPayment() as? ReqAggPaymentFyModel else null
        pCard?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf) generateParamsAggPayment() as? ReqAggPaymentSxfModel else null

        // When the other payments already cover the full amount, no aggregated entry is added.
        if (remainAmount() > 0) {
            // The entry's type depends on the provider: 41 for ys, 42 for fy, 24 for sxf; null if
            // nothing matches.
            val payment = paymentList.firstOrNull {
                when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    AggPaymentType.ys -> {
                        it.paymentType == 41
                    }

                    AggPaymentType.fy -> {
                        it.paymentType == 42
                    }

                    AggPaymentType.sxf -> {
                        it.paymentType == 24
                    }

                    else -> {
                        false
                    }
                }
            }
            val mp = ReqConsumePaymentModel().apply {
                // remainAmount still excludes the new entry here, because it is only added to the
                // list after this object is built.
                pay = remainAmount()
                paymentType = payment?.paymentType
                paymentId = payment?.id
                paymentName = payment?.name
            }
            // Creates the list when it is null so the aggregated entry can be added.
            if (pCard?.payments == null) pCard?.payments = mutableListOf()
            pCard?.payments?.add(mp)
        }
        // The boolean is true only for recharge. On failure a toast is shown; the countdown is
        // already stopped, so the user must press complete again.
        netClient.paymentCard(from == PaymentFrom.memberRecharge, pCard).dialogProgress(this@PaymentPrefixResultActivity).sub {
                if (isSuccess()) {
                    jumpToPayResult()
                } else {
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
    }

    /**
     * Same steps as the open or recharge path, for debt repayment; the backend call takes the card
     * id, amount, payments and the three provider fields as separate arguments.
     */
    private fun postDebtPaymentParams() {
        pDebt?.payments?.removeIf { i ->
            i.paymentType == 41 ||
                    i.paymentType == 24 || i.paymentType == 42
        }
        pDebt?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys) generateParamsAggPayment() as? ReqAggPaymentYsModel else null
        pDebt?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy) generateParamsAggPayment() as? ReqAggPaymentFyModel else null
        pDebt?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf) generateParamsAggPayment() as? ReqAggPaymentSxfModel else null
        if (remainAmount() > 0) {
            val payment = paymentList.firstOrNull {
                when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    AggPaymentType.ys -> {
                        it.paymentType == 41
                    }

                    AggPaymentType.fy -> {
                        it.paymentType == 42
                    }

                    AggPaymentType.sxf -> {
                        it.paymentType == 24
                    }

                    else -> {
                        false
                    }
                }
            }
            val mp = ReqConsumePaymentModel().apply {
                pay = remainAmount()
                paymentType = payment?.paymentType
                paymentId = payment?.id
                paymentName = payment?.name
            }
            if (pDebt?.payments == null) pDebt?.payments = mutableListOf()
            pDebt?.payments?.add(mp)
        }
        netClient.cardDebtRepayment(
                pDebt?.cardId,
                pDebt?.amount,
                pDebt?.payments,
                pDebt?.sxf,
                pDebt?.fy,
                pDebt?.ys
            ).dialogProgress(this@PaymentPrefixResultActivity).sub {
                if (isSuccess()) {
                    jumpToPayResult()
                } else {
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
    }

    /**
     * Same steps, for consume settlement; on success the backend's result data is passed on to the
     * result page.
     */
    private fun postConsumeSettlePaymentParams() {
        pConsumeSettle?.payments?.removeIf { i ->
            i.paymentType == 41 ||
                    i.paymentType == 24 || i.paymentType == 42
        }
        pConsumeSettle?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys) generateParamsAggPayment() as? ReqAggPaymentYsModel else null
        pConsumeSettle?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy) generateParamsAggPayment() as? ReqAggPaymentFyModel else null
        pConsumeSettle?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf) generateParamsAggPayment() as? ReqAggPaymentSxfModel else null
        if (remainAmount() > 0) {
            val payment = paymentList.firstOrNull {
                when (AggPaymentType.fromInt(sysOrgSet?.payType)) {
                    AggPaymentType.ys -> {
                        it.paymentType == 41
                    }

                    AggPaymentType.fy -> {
                        it.paymentType == 42
                    }

                    AggPaymentType.sxf -> {
                        it.paymentType == 24
                    }

                    else -> {
                        false
                    }
                }
            }
            val mp = ReqConsumePaymentModel().apply {
                pay = remainAmount()
                paymentType = payment?.paymentType
                paymentId = payment?.id
                paymentName = payment?.name
            }
            if (pConsumeSettle?.payments == null) pConsumeSettle?.payments = mutableListOf()
            pConsumeSettle?.payments?.add(mp)
        }
        // The whole edited pConsumeSettle is sent; jumpToPayResult later writes this same object
        // back to pConsume.json.
        netClient.consumeSettle(pConsumeSettle).dialogProgress(this@PaymentPrefixResultActivity).sub {
                if (isSuccess()) {
                    jumpToPayResult(retData)
                } else {
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
    }

    /**
     * Target amount minus the sum of recorded payments; consume flows also subtract each discount
     * field. Example: total 100, payments 20, coupon 10, discount 5, others absent: 100 - 20 - 10
     * - 5 = 65.
     */
    private fun remainAmount() = when (from) {
        PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> {
            pCard?.recharge.getOe().let { a -> a.subtract(pCard?.payments?.fold(0.0) { sum, b -> sum.add(b.pay.getOe()) }.getOe()) }
        }

        PaymentFrom.debtPayment -> {
            pDebt?.amount.getOe().let { a -> a.subtract(pDebt?.payments?.fold(0.0) { sum, b -> sum.add(b.pay.getOe()) }.getOe()) }
        }

        PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
            pConsumeSettle?.totalAmount.getOe().let { a ->
                a.subtract(pConsumeSettle?.payments?.fold(0.0) { sum, b -> sum.add(b.pay.getOe()) }.getOe())
                    .subtract(pConsumeSettle?.vir?.donateAmount.getOe())
                    .subtract(pConsumeSettle?.vir?.fullcutAmount.getOe())
                    .subtract(pConsumeSettle?.vir?.integralAmount.getOe())
                    .subtract(pConsumeSettle?.vir?.couponAmount.getOe())
                    .subtract(pConsumeSettle?.vir?.discountAmount.getOe())
                    .subtract(pConsumeSettle?.vir?.wholeCouponAmount.getOe())
                    .subtract(pConsumeSettle?.vir?.favAmount.getOe())
            }
        }

        else -> 0.0
    }

    /**
     * Sends the flow's bus event (1022 open, 1023 recharge, 1026 debt, 1024 consume), the same
     * codes this page listens for in onCreate, then finishes itself.
     */
    private fun backToHome() {
        when (from) {
            PaymentFrom.memberOpen -> {
                busSend(1022)
            }

            PaymentFrom.memberRecharge -> {
                busSend(1023)
            }

            PaymentFrom.debtPayment -> {
                busSend(1026)
            }

            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                busSend(1024)
            }

            else -> {}
        }
        finish()
    }
}
