/*
 * Robolectric tests for PaymentDetailActivity and the scan-to-pay chain that follows it:
 * PaymentScanActivity charges a payer's code, PaymentPrefixResultActivity waits on a pending
 * charge, and PaymentResultActivity closes the chain. The bill is handed over through
 * pConsume.json, and the store's PayType (1, 2 or 3) selects the provider endpoints (ysepay, fypay
 * or Pay). cashier() and scan() set up these screens. next() and waiting() follow the activities
 * they start, and settled() reads the final /api/checkout body that the tests check.
 */
package com.torvivo.www.settle

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.king.camera.scan.CameraScan
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.ui.PaymentDetailActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.ui.PaymentFrom
import com.torvivo.www.ui.PaymentPrefixResultActivity
import com.torvivo.www.ui.PaymentResultActivity
import com.torvivo.www.ui.PaymentScanActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The cashier, scan-to-pay with the three aggregate providers, the pending payment and the result. */
class PaymentTest : SettleTest() {
    /**
     * Seven payment types, one of them disabled. The consume cashier shows two rows (支付宝记账 and
     * 现金), the recharge cashier shows 现金 and 充值款, and a settlement names the type 41, 42 or 24
     * entry for the provider used.
     */
    private val types = """{"RetCode":0,"RetData":[
        {"Id":"p1","Name":"现金","PaymentType":1,"Area":0,"Sort":2,"IsCash":true,"IsEnabled":true,"IsSysHide":false},
        {"Id":"p5","Name":"支付宝记账","PaymentType":5,"Area":2,"Sort":1,"IsEnabled":true,"IsSysHide":false},
        {"Id":"p2","Name":"充值款","PaymentType":2,"Area":1,"Sort":0,"IsEnabled":true,"IsSysHide":false},
        {"Id":"p6","Name":"停用","PaymentType":8,"Area":0,"Sort":0,"IsEnabled":false,"IsSysHide":false},
        {"Id":"p41","Name":"银盛","PaymentType":41,"Area":0,"Sort":9,"IsEnabled":true,"IsSysHide":false},
        {"Id":"p42","Name":"富友","PaymentType":42,"Area":0,"Sort":9,"IsEnabled":true,"IsSysHide":false},
        {"Id":"p24","Name":"随行付","PaymentType":24,"Area":0,"Sort":9,"IsEnabled":true,"IsSysHide":false}]}"""
    /**
     * Bill of room 102: total 110, payable 90 after a discount of 20.
     */
    private val bill = """{"RoomCodes":["102"],"TotalAmount":110,"PayAmount":90,"Vir":{"DiscountAmount":20},"Consumes":[{"ConsumeId":"c1"}]}"""
    private val from = PaymentFrom.consumeFIT.value

    private fun cashier(): PaymentDetailActivity {
        server.reply("/api/Consume/GetPaymentList", types)
        pConsume.writeText(bill)
        // Two rows in the list are awaited as the sign that the payment types have loaded.
        return start(PaymentDetailActivity::class.java, "from", from).also { c ->
            idleUntil { c.findViewById<RecyclerView>(R.id.rv_payment).adapter!!.itemCount == 2 }
        }
    }

    /**
     * The cash row is the second child of the payment list.
     */
    private fun PaymentDetailActivity.cash(): EditText =
        findViewById<RecyclerView>(R.id.rv_payment).getChildAt(1).findViewById<EditText>(R.id.edit_amount)

    private fun PaymentDetailActivity.pay() { findViewById<View>(R.id.btn_pay).performClick(); idle() }

    /** The scanner of a bill of 90 (less what [paid] holds), the payer's code in front of the camera. */
    private fun scan(payType: Int, paid: String = ""): PaymentScanActivity {
        // PayType chooses the provider. FyPrefix FY is where the fypay MchntOrderNo begins, and
        // FyMchCd is sent with it.
        store("""{"PayType":$payType,"FyMchCd":"m1","FyPrefix":"FY"}""")
        server.reply("/api/Consume/GetPaymentList", types)
        // A bill of 90 with [paid] already listed, so the scanner charges 90 less those payments.
        pConsume.writeText("""{"TotalAmount":90,"Payments":[$paid]}""")
        val scan = start(PaymentScanActivity::class.java, "from", from)
        // the camera is pointed at the code once the screen holds the store's payment types
        val loaded = PaymentScanActivity::class.java.getDeclaredField("paymentList").apply { isAccessible = true }
        idleUntil { (loaded.get(scan) as List<*>).isNotEmpty() }
        // The scanner reads the payer's code from this system property, which the base class
        // clears after each test.
        System.setProperty(CameraScan.SCAN_TEXT, "280000000001")
        idle(200)
        return scan
    }

    private fun next(a: android.app.Activity, cls: Class<*>): android.content.Intent {
        // Started activities are recorded rather than launched, so the next one is awaited and
        // then taken.
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        return started(a, cls)
    }

    private fun settled(): JSONObject = sent("/api/checkout")

    /** The pending payment the scanner started, once it holds the store's payment types (a settlement names them). */
    private fun waiting(scan: PaymentScanActivity): PaymentPrefixResultActivity {
        val wait = open(next(scan, PaymentPrefixResultActivity::class.java), PaymentPrefixResultActivity::class.java)
        // Same reflection as in scan: the pending screen settles only once it holds the payment
        // types.
        val loaded = PaymentPrefixResultActivity::class.java.getDeclaredField("paymentList").apply { isAccessible = true }
        idleUntil { (loaded.get(wait) as List<*>).isNotEmpty() }
        return wait
    }

    @Test
    fun theCashierTakesTheBillInCashAndTheResultClosesTheChain() {
        val c = cashier()
        assertEquals("散客结账", c.text(R.id.base_title))
        assertEquals("¥90.00", c.text(R.id.text_amount))
        val rows = c.findViewById<View>(R.id.rv_payment)
        assertTrue(rows.has("支付宝记账") && rows.has("现金"))
        // the row takes what is still due when it gets the focus
        c.cash().requestFocus()
        idle()
        assertEquals("90.00", c.cash().text.toString())
        assertEquals("实付：90.00", c.text(R.id.text_pos_amount_paid))
        c.pay()
        val body = settled()
        assertEquals(110.0, body.getDouble("TotalAmount"), 0.001)
        val cash = body.getJSONArray("Payments").getJSONObject(0)
        assertEquals(90.0, cash.getDouble("Pay"), 0.001)
        assertEquals("p1", cash.getString("PaymentId"))

        val result = open(next(c, PaymentResultActivity::class.java), PaymentResultActivity::class.java)
        assertEquals("结账成功", result.text(R.id.view_title))
        assertEquals("¥90.00", result.text(R.id.text_amount))
        assertEquals("现金：¥90.00", result.text(R.id.text_payments))
        result.findViewById<View>(R.id.btn_finish).performClick()
        idle()
        assertTrue(result.isFinishing)
        assertTrue(c.isFinishing)
    }

    @Test
    fun aRemainderIsScannedOnlyWithAProviderAndTheCashierStaysOnFailure() {
        val c = cashier()
        c.cash().requestFocus()
        // A blank amount leaves 90 unpaid and 100 is more than the 90 due; neither reaches
        // /api/checkout.
        c.cash().setText("")
        c.pay()
        assertEquals("还需支付¥90.00", ShadowToast.getTextOfLatestToast())
        c.cash().setText("100")
        c.pay()
        assertEquals("实付金额超出应付金额", ShadowToast.getTextOfLatestToast())
        assertNull(server.requests.firstOrNull { it.path.startsWith("/api/checkout") })

        // A failed settlement shows its RetMsg and starts nothing, so the cashier stays open.
        server.reply("/api/checkout", """{"RetCode":1,"RetMsg":"账单已结"}""")
        c.cash().setText("90")
        c.pay()
        settled()
        idleUntil { ShadowToast.getTextOfLatestToast() == "账单已结" }
        assertNull(shadowOf(c).nextStartedActivity)

        // With PayType 1, paying only 30 in cash sends the remaining 60 to the scanner, and the
        // bill in pConsume is rewritten with the 30 cash payment first.
        store("""{"PayType":1}""")
        c.cash().setText("30")
        c.pay()
        assertEquals(from, started(c, PaymentScanActivity::class.java).getIntExtra("from", -1))
        assertEquals(30.0, JSONObject(pConsume.readText()).getJSONArray("Payments").getJSONObject(0).getDouble("Pay"), 0.001)
    }

    @Test
    fun theScannedCodeIsChargedAndTheBillSettled() {
        server.reply("/api/ysepay/BarCodePay", """{"RetCode":0,"RetData":{"YsepayResp":{"TradeNo":"y1","TradeStatus":"TRADE_SUCCESS"}}}""")
        val scan = scan(1, """{"Pay":30,"PaymentType":1,"PaymentName":"现金"}""")
        val launch = sent("/api/ysepay/BarCodePay")
        // The charge is 90-30=60, using the code held in the system property.
        assertEquals(60.0, launch.getDouble("Amount"), 0.001)
        assertEquals("280000000001", launch.getString("AuthCode"))
        val body = settled()
        // The cash payment stays at index 0, and the provider's 60 follows as p41.
        val agg = body.getJSONArray("Payments").getJSONObject(1)
        assertEquals(60.0, agg.getDouble("Pay"), 0.001)
        assertEquals("p41", agg.getString("PaymentId"))
        assertEquals("y1", body.getJSONObject("Ys").getString("TradeNo"))
        // The OutTradeNo made for the charge is repeated in the settlement's Ys object, tying the
        // two together.
        assertEquals(launch.getString("OutTradeNo"), body.getJSONObject("Ys").getString("OutTradeNo"))
        next(scan, PaymentResultActivity::class.java)
    }

    @Test
    fun aPendingPaymentIsAskedAfterEveryFiveSecondsUntilPaid() {
        server.reply("/api/ysepay/BarCodePay", """{"RetCode":0,"RetData":{"YsepayResp":{"TradeNo":"y1","TradeStatus":"TRADE_PROCESS"}}}""")
        server.reply("/api/ysepay/TradeOrderQuery", """{"RetCode":0,"RetData":{"YsepayResp":{"TradeStatus":"TRADE_PROCESS"}}}""")
        val scan = scan(1)
        val outTradeNo = sent("/api/ysepay/BarCodePay").getString("OutTradeNo")
        val wait = waiting(scan)
        assertEquals("¥90.00", wait.text(R.id.text_amount))
        assertEquals(View.VISIBLE, wait.findViewById<View>(R.id.layout_wait).visibility)
        // the clock counts down a second at a time; the payment is asked for at 04:55, then every 5 s
        val asked = mutableListOf<String>()
        var query: JSONObject? = null
        var seconds = 0
        while (asked.size < 2 && seconds++ < 12) {
            idle(1000)
            server.takeRequest("/api/ysepay/TradeOrderQuery", 300)?.let {
                asked += wait.text(R.id.text_time)
                query = JSONObject(it.body)
                Thread.sleep(200)
                idle()
                if (asked.size == 1) server.reply("/api/ysepay/TradeOrderQuery", """{"RetCode":0,"RetData":{"YsepayResp":{"TradeStatus":"TRADE_SUCCESS"}}}""")
            }
        }
        assertEquals(listOf("04:55", "04:50"), asked)
        assertEquals(outTradeNo, query!!.getString("OutTradeNo"))
        assertEquals("y1", query!!.getString("TradeNo"))
        val body = settled()
        assertEquals(90.0, body.getJSONArray("Payments").getJSONObject(0).getDouble("Pay"), 0.001)
        assertEquals(41, body.getJSONArray("Payments").getJSONObject(0).getInt("PaymentType"))
        next(wait, PaymentResultActivity::class.java)
        // After the result screen opens, ten more seconds bring no query, which shows the polling
        // has stopped.
        idle(10000)
        assertNull(server.takeRequest("/api/ysepay/TradeOrderQuery", 300))
    }

    @Test
    fun aSettlementPostedAgainAsksTheProviderForTheWholeRemainder() {
        server.reply("/api/ysepay/BarCodePay", """{"RetCode":0,"RetData":{"YsepayResp":{"TradeNo":"y1","TradeStatus":"TRADE_PROCESS"}}}""")
        server.reply("/api/checkout", """{"RetCode":1,"RetMsg":"稍后再试"}""")
        val wait = waiting(scan(1))
        // Each retry after a failed settlement asks for the whole 90 with one payment; earlier
        // attempts do not add payments.
        repeat(2) {
            wait.findViewById<View>(R.id.btn_finish_pay).performClick()
            val body = settled()
            assertEquals(90.0, body.getJSONObject("Ys").getDouble("TotalAmount"), 0.001)
            assertEquals(1, body.getJSONArray("Payments").length())
        }
    }

    @Test
    fun fyPaysAtOnceAndSxfOnItsFirstAnswer() {
        server.reply("/api/fypay/BarCodePay", """{"RetCode":0,"RetData":{"ResultMsg":"SUCCESS","OrderType":"WECHAT","ReservedFyTraceNo":"f1"}}""")
        val fy = scan(2)
        val launch = sent("/api/fypay/BarCodePay")
        // OrderAmt is in fen: 90 yuan ×100 = 9000.
        assertEquals(9000, launch.getInt("OrderAmt"))
        assertTrue(launch.getString("MchntOrderNo").startsWith("FY"))
        var body = settled()
        // The reply's OrderType WECHAT is expected to become PayType 1 in the Fy object.
        assertEquals(1, body.getJSONObject("Fy").getInt("PayType"))
        assertEquals("f1", body.getJSONObject("Fy").getString("TradeNo"))
        assertEquals("p42", body.getJSONArray("Payments").getJSONObject(0).getString("PaymentId"))
        next(fy, PaymentResultActivity::class.java)

        // BizCode 0001 (支付中) sends the scanner to the pending screen. The first QueryTrade answers
        // 0000, and four seconds are enough to reach that first query and settle.
        server.reply("/api/Pay/ReverseScan", """{"RetCode":0,"RetData":{"BizCode":"0001","TranSts":"支付中","Uuid":"u1"}}""")
        server.reply("/api/Pay/QueryTrade", """{"RetCode":0,"RetData":{"BizCode":"0000"}}""")
        val sxf = scan(3)
        assertEquals(90.0, sent("/api/Pay/ReverseScan").getJSONObject("ReqData").getDouble("Amt"), 0.001)
        val wait = waiting(sxf)
        idle(4000)
        assertEquals("u1", sent("/api/Pay/QueryTrade").getJSONObject("ReqData").getString("SxfUuid"))
        body = settled()
        assertEquals("u1", body.getJSONObject("Sxf").getString("TqUuid"))
        assertEquals("p24", body.getJSONArray("Payments").getJSONObject(0).getString("PaymentId"))
        next(wait, PaymentResultActivity::class.java)
    }

    @Test
    fun aFailedPaymentShowsWhyAndRescanGoesBack() {
        // TRADE_FAILED shows the failure layout with SubMsg, and no status query follows within
        // ten seconds.
        server.reply("/api/ysepay/BarCodePay", """{"RetCode":0,"RetData":{"YsepayResp":{"TradeStatus":"TRADE_FAILED","SubMsg":"余额不足"}}}""")
        val scan = scan(1)
        val wait = open(next(scan, PaymentPrefixResultActivity::class.java), PaymentPrefixResultActivity::class.java)
        assertEquals(View.VISIBLE, wait.findViewById<View>(R.id.layout_failure).visibility)
        assertEquals("余额不足", wait.text(R.id.text_failure))
        idle(10000)
        assertNull(server.takeRequest("/api/ysepay/TradeOrderQuery", 300))
        // Rescan finishes the pending screen, which leads back to the scanner.
        wait.findViewById<View>(R.id.btn_rescan).performClick()
        idle()
        assertTrue(wait.isFinishing)
    }

    @Test
    fun aRechargeAndADebtArePaidThroughTheirOwnRequests() {
        server.reply("/api/Consume/GetPaymentList", types)
        val card = GSON.fromJson("""{"Recharge":200}""", ReqPaymentCard::class.java)
        // A recharge of 200, passed as pCard, is paid through /api/stored/recharge instead of
        // /api/checkout.
        val c = start(PaymentDetailActivity::class.java, "from", PaymentFrom.memberRecharge.value, "pCard", card)
        val rows = c.findViewById<RecyclerView>(R.id.rv_payment)
        idleUntil { rows.adapter!!.itemCount == 2 }
        assertTrue(rows.has("充值款") && !rows.has("支付宝记账"))
        assertEquals("¥200.00", c.text(R.id.text_amount))
        rows.getChildAt(1).findViewById<EditText>(R.id.edit_amount).requestFocus()
        c.pay()
        val recharge = sent("/api/stored/recharge")
        assertEquals(200.0, recharge.getDouble("Recharge"), 0.001)
        assertEquals("p1", recharge.getJSONArray("Payments").getJSONObject(0).getString("PaymentId"))
        val done = open(next(c, PaymentResultActivity::class.java), PaymentResultActivity::class.java)
        assertEquals("充值成功", done.text(R.id.view_title))

        val debt = GSON.fromJson("""{"CardId":"k1","Amount":80}""", ReqDebtRepayment::class.java)
        // A debt of 80 on card k1 is repaid through /api/org-user-cards/replay. Focus fills the
        // cash row with the 80.
        val d = start(PaymentDetailActivity::class.java, "from", PaymentFrom.debtPayment.value, "pDebt", debt)
        idleUntil { d.findViewById<RecyclerView>(R.id.rv_payment).adapter!!.itemCount == 2 }
        assertEquals("挂帐还款", d.text(R.id.base_title))
        d.cash().requestFocus()
        d.pay()
        val repay = sent("/api/org-user-cards/replay")
        assertEquals("k1", repay.getString("CardId"))
        assertEquals(80.0, repay.getJSONArray("Payments").getJSONObject(0).getDouble("Pay"), 0.001)
        assertEquals("还款成功", open(next(d, PaymentResultActivity::class.java), PaymentResultActivity::class.java).text(R.id.view_title))
    }

    @Test
    fun theAmountTypedKeepsTwoDecimalsAndNoMoreThanIsDue() {
        val c = cashier()
        val cash = c.cash()
        cash.requestFocus()
        // Keys are appended one at a time, so each one passes the input filter.
        val typed = { keys: String -> cash.setText(""); keys.forEach { cash.append(it.toString()) }; cash.text.toString() }
        // "91" stops at 9 because 91 is more than the 90 due, "05" stays 0 after a leading zero,
        // and "1.234" is cut to two decimals.
        assertEquals("9", typed("91"))
        assertEquals("90", typed("90"))
        assertEquals("0", typed("05"))
        assertEquals("0.5", typed("0.5"))
        assertEquals("1.23", typed("1.234"))
        assertEquals("实付：1.23", c.text(R.id.text_pos_amount_paid))
    }
}
