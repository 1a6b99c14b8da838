/*
 * Shows a finished payment. It reads the flow and requests the same way the detail screen passes
 * them on: parcelables for the card, debt and member, and the consumption request from
 * pConsume.json. It then lists the flow's payment lines and their sum. The "retResult" extra is
 * not read here. The button and the back key share backToHome, so the bus codes are sent whichever
 * way the screen is closed.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.add
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import java.io.File

/**
 * The end of a payment: what was paid and how. 完成 (or back) closes the whole payment chain
 * through the flow's bus code: 1022 open card, 1023 recharge, 1026 debt, 1024 consumption.
 */
class PaymentResultActivity : BaseActivity(R.layout.activity_payment_result) {
    /**
     * Chooses the source of the payment lines, the title and the bus code sent in backToHome.
     */
    private var from: PaymentFrom = PaymentFrom.memberOpen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        from = PaymentFrom.fromInt(intent.getIntExtra("from", PaymentFrom.memberOpen.value))
        val pCard: ReqPaymentCard? = intent.getParcelableExtra("pCard")
        val pDebt: ReqDebtRepayment? = intent.getParcelableExtra("pDebt")
        val pUser: MemberModel? = intent.getParcelableExtra("pUser")
        // If the file is missing or does not parse, this is null. The consumption flows then show
        // a sum of 0.0 and no lines.
        val pConsumeSettle: ReqConsumeSettle? = try {
            GSON.fromJson(File(filesDir, "pConsume.json").readText(), object : TypeToken<ReqConsumeSettle>() {}.type)
        } catch (e: Exception) {
            null
        }
        val payments: List<ReqPaymentModel> = when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge -> pCard?.payments
            PaymentFrom.debtPayment -> pDebt?.payments
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> pConsumeSettle?.payments
        }.orEmpty()
        findViewById<TextView>(R.id.view_title).text = when (from) {
            PaymentFrom.memberOpen -> "开卡成功"
            PaymentFrom.memberRecharge -> "充值成功"
            PaymentFrom.debtPayment -> "还款成功"
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> "结账成功"
        }
        // The total is the sum of every payment line, including those already in the request
        // before the cashier screen. A card share of 50 plus 70 cash shows 120.
        findViewById<TextView>(R.id.text_amount).text = "¥${payments.fold(0.0) { acc, p -> acc.add(p.pay.getOe()) }.getMoney()}"
        // One line per payment, as name：¥amount; a missing name is shown through getOe.
        findViewById<TextView>(R.id.text_payments).text = payments.joinToString("\n") { "${it.paymentName.getOe()}：¥${it.pay.getMoney()}" }
        findViewById<TextView>(R.id.text_member).apply {
            // Hidden when no member was passed; the text is set either way.
            visibility = if (pUser == null) View.GONE else View.VISIBLE
            text = "会员：${pUser?.userName.getOe()} ${pUser?.userPhone.getOe()}"
        }
        findViewById<View>(R.id.btn_finish).onClick { backToHome() }
        // The callback is enabled from the start, so back never skips the bus codes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = backToHome()
        })
    }

    private fun backToHome() {
        // Each flow sends its own bus code before closing; both consumption flows share 1024, and
        // 1008 closes the room choice they may have started from.
        when (from) {
            PaymentFrom.memberOpen -> busSend(1022)
            PaymentFrom.memberRecharge -> busSend(1023)
            PaymentFrom.debtPayment -> busSend(1026)
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> { busSend(1024); busSend(1008) }
        }
        finish()
    }
}
