/*
 * Robolectric tests for PayActivity, the screen that loads the open lines of rooms, hand cards or
 * a single line from /api/checkout/consume, totals them and writes the bill to pConsume.json
 * before starting PaymentDetailActivity. pay() stubs the lines and waits for the payable of 90
 * that they produce. The tests choose a discount scheme, select a member card through the app bus
 * and verify its password, take off points and a voucher, then use the menu's 恢复原价 and 批量赠送. The
 * last two tests cover a store without point rates and a hand-plate store.
 */
package com.torvivo.www.settle

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.ActionSelectCad
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.ConsumeSettleVoMatchActivity
import com.torvivo.www.ui.MemberCardActivity
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.PayActivity
import com.torvivo.www.ui.PaymentDetailActivity
import com.torvivo.www.ui.PaymentFrom
import com.torvivo.www.utils.GSON
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The open lines of the chosen rooms, a discount scheme and a member card, written for the cashier. */
class PayActivityTest : SettleTest() {
    /**
     * Lines of room 102: c1 at 100 with discount 0.8 becomes 80, c2 stays 10, and the cancelled c3
     * is left out. That gives a total of 100+10=110, a discount of 20 and a payable of 90.
     */
    private val lines = """{"RetCode":0,"RetData":{"ConsumeList":[
        {"ConsumeId":"c1","ItemName":"足疗","TechCode":"T1","RoomCode":"102","Price":100,"Discount":0.8},
        {"ConsumeId":"c2","ItemName":"可乐","ItemCategory":3,"RoomCode":"102","Price":10},
        {"ConsumeId":"c3","ItemName":"撤单","RoomCode":"102","Price":50,"IsCancel":true}]}}"""

    private fun pay(vararg extras: Any?): PayActivity {
        server.reply("/api/checkout/consume", lines)
        // The payable of 90 is awaited as the sign that the lines have loaded and been totalled.
        return start(PayActivity::class.java, *extras).also { p -> idleUntil { p.text(R.id.text_payable) == "应付：¥90.00" } }
    }

    @Test
    fun roomLinesAreSettledWithADiscountSchemeAtTheCashier() {
        // 员工价 has AllowUseDisc false; the test taps it and then 八折, and expects 八折 (d1) to be the
        // scheme that ends up chosen.
        server.reply("/api/Consume/GetDiscList_ByRolePerson",
            """{"RetCode":0,"RetData":[{"Id":"d0","Name":"员工价","AllowUseDisc":false},{"Id":"d1","Name":"八折","AllowUseDisc":true}]}""")
        val p = pay(Bundle().apply { putStringArrayList("codes", arrayListOf("102")) })
        assertTrue(server.lastBody("/api/checkout/consume")!!.contains("\"RoomCode\":\"102\""))
        assertEquals("合计：¥110.00  折扣：¥20.00", p.text(R.id.text_total))
        val rows = p.findViewById<View>(R.id.rv_lines)
        assertTrue(rows.has("¥80.00"))
        assertFalse(rows.has("¥50.00"))
        p.findViewById<View>(R.id.layout_disc).performClick()
        idleUntil { dialog.has("八折") }
        dialog.tap("员工价")
        dialog.tap("八折")
        dialog.findViewById<View>(R.id.dialog_base_submit).performClick()
        idle()
        assertEquals("八折", p.text(R.id.text_disc))

        p.findViewById<View>(R.id.btn_settle).performClick()
        idle()
        assertEquals(PaymentFrom.consumeFIT.value, started(p, PaymentDetailActivity::class.java).getIntExtra("from", -1))
        // Settling writes the bill to pConsume and starts the cashier with from consumeFIT. The
        // bill holds 2 Consumes because the cancelled line is not among them.
        val req = JSONObject(pConsume.readText())
        assertEquals("d1", req.getString("DiscId"))
        assertEquals(110.0, req.getDouble("TotalAmount"), 0.001)
        assertEquals(90.0, req.getDouble("PayAmount"), 0.001)
        assertEquals(20.0, req.getJSONObject("Vir").getDouble("DiscountAmount"), 0.001)
        assertEquals("[\"102\"]", req.getJSONArray("RoomCodes").toString())
        assertEquals(2, req.getJSONArray("Consumes").length())
    }

    @Test
    fun aMemberCardPaysFirstOnceTheMemberIsVerified() {
        // Started with id c1, the screen asks for that one line by ConsumeId instead of by room.
        val p = pay("id", "c1")
        assertTrue(server.lastBody("/api/checkout/consume")!!.contains("\"ConsumeId\":\"c1\""))
        // Points cannot be opened before a member card is chosen.
        p.findViewById<View>(R.id.layout_integral).performClick()
        assertEquals("请先选择会员卡", ShadowToast.getTextOfLatestToast())
        p.findViewById<View>(R.id.layout_member).performClick()
        assertEquals(MemberCardFrom.SETTLE.value, started(p, MemberCardActivity::class.java).getIntExtra("from", -1))
        // Event 1028 on the app bus carries the selected member and card back, as
        // MemberCardActivity's result.
        app.bus.send(1028, ActionSelectCad().apply {
            member = GSON.fromJson("""{"UserId":"u1","UserName":"李雷","UserPhone":"139"}""", MemberModel::class.java)
            card = GSON.fromJson("""{"Id":"k1","Name":"储值卡","Balance":50}""", MemberCardModel::class.java)
        })
        idle()
        assertEquals("李雷 储值卡 余额¥50.00", p.text(R.id.text_member))

        // a wrong password keeps the bill here
        server.reply("/api/org-users/verify", """{"RetCode":1,"RetMsg":"密码错误"}""")
        // Repeats settle, types the password and confirms, then returns the body of the verify
        // request it sent.
        val verify = {
            p.findViewById<View>(R.id.btn_settle).performClick()
            idle()
            dialog.findViewById<EditText>(R.id.edit_password).setText("123456")
            dialog.findViewById<View>(R.id.btn_ensure).performClick()
            server.takeRequest("/api/org-users/verify")!!.body
        }
        assertTrue(verify().contains("\"Code\":\"123456\""))
        idleUntil { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertNull(shadowOf(p).nextStartedActivity)

        server.reply("/api/org-users/verify", """{"RetCode":0}""")
        verify()
        idleUntil { shadowOf(p).peekNextStartedActivity() != null }
        assertEquals(PaymentFrom.consumeMember.value, started(p, PaymentDetailActivity::class.java).getIntExtra("from", -1))
        val req = JSONObject(pConsume.readText())
        assertEquals("u1", req.getString("UserId"))
        // The card pays first: its whole balance of 50 out of the 90 due, as PaymentType 7 with
        // the card's Id as PaymentId.
        val card = req.getJSONArray("Payments").getJSONObject(0)
        assertEquals(50.0, card.getDouble("Pay"), 0.001)
        assertEquals(7, card.getInt("PaymentType"))
        assertEquals("k1", card.getString("PaymentId"))
    }

    /** The bill of room 102 for a member of 500 points, the points deduction opened on it. */
    private fun points(): PayActivity {
        // Member with 500 points and a card with no balance, so only points can lower the bill.
        val p = pay(Bundle().apply { putStringArrayList("codes", arrayListOf("102")) })
        app.bus.send(1028, ActionSelectCad().apply {
            member = GSON.fromJson("""{"UserId":"u1","UserName":"李雷","Integral":500}""", MemberModel::class.java)
            card = GSON.fromJson("""{"Id":"k1","Name":"储值卡","Balance":0}""", MemberCardModel::class.java)
        })
        idle()
        p.findViewById<View>(R.id.layout_integral).performClick()
        idle()
        return p
    }

    @Test
    fun pointsAndVouchersLowerWhatIsDueAndTheBillOptionsRestoreOrDonate() {
        // IntegralUnit 100 points buy IntegralAmountUnit 1 yuan, so 500 points give at most 5. The
        // 9 typed is held to 5, and the payable becomes 90-5=85.
        store("""{"IntegralUnit":100,"IntegralAmountUnit":1}""")
        server.reply("/api/org-user-coupons", """{"RetCode":0,"RetData":{"Normals":[{"Id":"q1","Name":"代金券","Type":1,"DeductionAmount":15}]}}""")
        // 500 points at 100 a yuan take off 5 at most
        val p = points()
        dialog.findViewById<EditText>(R.id.edit_dec_amount).setText("9")
        dialog.findViewById<View>(R.id.btn_ensure).performClick()
        idle()
        assertEquals("-¥5.00", p.text(R.id.text_integral))
        assertEquals("应付：¥85.00", p.text(R.id.text_payable))

        p.findViewById<View>(R.id.layout_vo).performClick()
        // The match screen is opened by hand from the started intent, and its result is later
        // handed back through receiveResult.
        val ask = started(p, ConsumeSettleVoMatchActivity::class.java)
        val match = open(ask, ConsumeSettleVoMatchActivity::class.java)
        idleUntil { server.requests.any { it.path.startsWith("/api/org-user-coupons") } }
        // Gives the coupon reply time to arrive before the main looper is idled again.
        Thread.sleep(200)
        idle()
        match.findViewById<View>(R.id.simple_rv_vertical).tap("足疗")
        dialog.tap("代金券")
        dialog.findViewById<View>(R.id.dialog_base_submit).performClick()
        match.findViewById<View>(R.id.base_menu).performClick()
        shadowOf(p).receiveResult(ask, android.app.Activity.RESULT_OK, shadowOf(match).resultIntent)
        idle()
        assertEquals("-¥15.00", p.text(R.id.text_vo))
        // The 15 of voucher q1 comes off the 85 left after points, which gives 70.
        assertEquals("应付：¥70.00", p.text(R.id.text_payable))

        // 恢复原价 drops the points and the vouchers
        p.findViewById<View>(R.id.base_menu).performClick()
        idle()
        // 恢复原价 returns the payable to the undiscounted 90 and resets the voucher to 不使用.
        dialog.tap("恢复原价")
        assertEquals("应付：¥90.00", p.text(R.id.text_payable))
        assertEquals("不使用", p.text(R.id.text_vo))

        // 批量赠送 donates the lines, then they are loaded again
        server.requests.clear()
        p.findViewById<View>(R.id.base_menu).performClick()
        idle()
        dialog.tap("批量赠送")
        alert()
        // Only the two open lines are donated; the cancelled c3 is not listed.
        assertEquals("[\"c1\",\"c2\"]", sent("/api/Consume/DonateConsumeItem").getJSONArray("ConsumeIdList").toString())
        sent("/api/checkout/consume")
    }

    @Test
    fun aStoreWithoutPointRatesOffersNoDeduction() {
        store("{}")
        points()
        // With an empty store setting there is no point rate, so the deductible amount and the
        // amount typed both start at 0.
        assertEquals("可抵扣金额：0", dialog.findViewById<TextView>(R.id.text_can_deduction_amount).text.toString())
        assertEquals("0", dialog.findViewById<EditText>(R.id.edit_dec_amount).text.toString())
    }

    @Test
    fun inAHandPlateStoreTheLinesOfEachHandCardAreAskedFor() {
        // In a hand-plate store the codes are hand cards, and lines are requested once per card
        // with HandCardCode.
        store("""{"IsHandPlate":true}""")
        server.reply("/api/checkout/consume", lines)
        val p = start(PayActivity::class.java, Bundle().apply { putStringArrayList("codes", arrayListOf("A1", "A2")) })
        // The two requests may arrive in either order, so they are compared as a set.
        val asked = listOf(sent("/api/checkout/consume"), sent("/api/checkout/consume")).map { it.getString("HandCardCode") }
        assertEquals(setOf("A1", "A2"), asked.toSet())
        // Both cards get the same three lines, so the payable doubles to 180.
        idleUntil { p.text(R.id.text_payable) == "应付：¥180.00" }
    }
}
