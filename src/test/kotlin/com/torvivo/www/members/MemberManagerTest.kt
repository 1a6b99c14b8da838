/*
 * Robolectric tests cover the member management screen: its tabs of stored, equity, ticket and
 * coupon cards, the edit and password dialogs, and the per-card action menus. manage logs in and
 * runs a real search so the screen starts from the search's own intent. It then swaps the asset
 * reply and clears the recorded requests, so only the screen's own loads remain, and waits for
 * them with loaded. Tests tap card rows, pick menu entries by name, and check the JSON bodies sent
 * and the toasts shown. A reload is detected by the asset path being requested again.
 */
package com.torvivo.www.members

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.torvivo.www.ActionSelectCad
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.ui.MemberCardActivity
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.MemberManagerActivity
import com.torvivo.www.ui.PaymentFrom
import com.torvivo.www.ui.PaymentResultActivity
import com.torvivo.www.ui.fragment.CardCouponFragment
import com.torvivo.www.ui.fragment.CardEquityFragment
import com.torvivo.www.ui.fragment.CardStoredFragment
import com.torvivo.www.ui.fragment.CardTicketFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

class MemberManagerTest : MembersTest() {

    /**
     * Builds the asset reply for member u1 with one equity card c2; stored is spliced in raw, so
     * callers pass one object or several separated by commas.
     */
    private fun asset(stored: String) = """{"RetCode":0,"RetData":[{"User":{"UserId":"u1","UserName":"张三","UserPhone":"13800000000","Sex":1},
        "Storeds":[$stored],"Equitys":[{"Id":"c2","Name":"年卡","CardNo":"B001"}]}]}"""

    /** The member screen as the search's 管理 starts it; the reload then reads [stored]. */
    private fun manage(stored: String = """{"Id":"c1","Name":"金卡","CardNo":"A001","Balance":100.0}""", vararg codes: String): MemberManagerActivity {
        loginWith("APP_HY_CZ_CX", *codes)
        // A fixed search reply means the picker always opens on the same member whatever the test
        // later loads.
        server.reply("/api/org-users/asset", asset("""{"Id":"c1","Name":"金卡","CardNo":"A001","Balance":100.0}"""))
        val search = start(MemberCardActivity::class.java, Intent().putExtra("from", MemberCardFrom.OPEN.value))
        search.v<AppCompatEditText>(R.id.edit_condition).setText("13800000000")
        search.v<View>(R.id.layout_search).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.member_picker_rv) != null }
        dialog.v<View>(R.id.member_picker_manager).performClick()
        // Registered after the picker's tap but before the screen starts, so only the manager
        // screen's reload reads the caller's cards.
        server.reply("/api/org-users/asset", asset(stored))
        // Clearing drops the search's requests, so loaded and later checks see only what the
        // manager screen sends.
        server.requests.clear()
        return start(MemberManagerActivity::class.java, search.next()).also { it.loaded() }
    }

    /** Waits for the screen's loads to end (the last, the coupons, asked and the pull closed); returns their paths, then forgets them. */
    private fun MemberManagerActivity.loaded(): List<String> {
        // The coupons request is taken as the last load; also requiring the refresh layout back at
        // None keeps tests from acting while the pull is still open.
        waitFor { server.requests.any { it.path.contains("org-user-coupons") } && v<SmartRefreshLayout>(R.id.view_refresh).state == RefreshState.None }
        // Query strings are cut off so callers compare bare paths, and the list is cleared so the
        // next call sees only new requests.
        return server.requests.map { it.path.substringBefore('?') }.also { server.requests.clear() }
    }

    /**
     * Tab fragments may not have views yet when the screen starts, so this waits for one of type F
     * with a view before reading its card list rows.
     */
    private inline fun <reified F : Fragment> MemberManagerActivity.rows(): List<View> {
        waitFor { supportFragmentManager.fragments.any { it is F && it.view != null } }
        return supportFragmentManager.fragments.first { it is F }.requireView().findViewById<RecyclerView>(R.id.card_rv).rows()
    }

    /**
     * Tab titles carry counts, such as 储值卡(2) for two stored cards.
     */
    private fun MemberManagerActivity.tabs(): List<String> = v<TabLayout>(R.id.layout_tab).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    /** The text box of the latest input dialog: fills it and presses 确定. */
    private fun enter(text: String) {
        val d = dialog as AlertDialog
        // Walks the view tree depth-first and returns the first EditText, so the dialog's input is
        // found without knowing its id.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(d.window!!.decorView)!!.setText(text)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the click before the test checks requests
        // or toasts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the labels of a list dialog's rows, used to check which menu entries are offered.
     */
    private fun Dialog.names() = v<RecyclerView>(R.id.simple_rv_vertical).rows().map { it.findViewById<TextView>(R.id.item_name).text.toString() }

    @Test
    fun theTabsCountTheCardsAsReloaded() {
        server.reply("/api/recharges/ticket", """{"RetCode":0,"RetData":[{"Id":"k1","Name":"足疗10次"}]}""")
        server.reply("/api/org-user-coupons", """{"RetCode":0,"RetData":{"Normals":[{"Id":"q1","Name":"满减券"},{"Id":"q2","Name":"代金券"}]}}""")
        val mgr = manage("""{"Id":"c1","Name":"金卡","CardNo":"A001"},{"Id":"c3","Name":"银卡","CardNo":"A003"}""")
        assertEquals("张三(男)", mgr.v<TextView>(R.id.text_user_info).text.toString())
        // The tabs first show zero counts; waiting for the first title to change lets the reloaded
        // lists land.
        waitFor { mgr.tabs()[0] != "储值卡(0)" }
        // Counts come from the reload: the two stored cards passed to manage, the one equity card,
        // the one ticket and the two Normals coupons.
        assertEquals(listOf("储值卡(2)", "权益卡(1)", "次卡(1)", "优惠券(2)"), mgr.tabs())
        assertEquals(listOf("卡号：A001", "卡号：A003"), mgr.rows<CardStoredFragment>().map { it.findViewById<TextView>(R.id.text_card_no).text.toString() })
        assertEquals(2, mgr.rows<CardCouponFragment>().size)
    }

    @Test
    fun aFailedLoadIsToldAndEndsTheRefresh() {
        // Only the coupons path fails with HTTP 500; the other loads keep their replies.
        server.reply("/api/org-user-coupons", "oops", 500)
        val mgr = manage()
        waitFor { toast == "网络波动，请稍后重试！" }
        waitFor { mgr.v<SmartRefreshLayout>(R.id.view_refresh).state == RefreshState.None }
        // Stored and equity counts still come from the asset reload, while tickets and the failed
        // coupons stay at zero.
        assertEquals(listOf("储值卡(1)", "权益卡(1)", "次卡(0)", "优惠券(0)"), mgr.tabs())
    }

    @Test
    fun anEditNeedsANameAndSendsTheMember() {
        val mgr = manage(codes = arrayOf("APP_HY_CZ_XGXX"))
        mgr.v<View>(R.id.layout_edit).performClick()
        val edit = dialog
        // An empty name is refused locally, before any request.
        edit.v<AppCompatEditText>(R.id.view_name).setText("")
        edit.v<View>(R.id.btn_ensure).performClick()
        assertEquals("请输入会员姓名", toast)
        // Registered before the valid submit, so the refusal is shown and the header keeps the old
        // name.
        server.reply("/api/org-users", """{"RetCode":1,"RetMsg":"手机号已被使用"}""")
        edit.v<AppCompatEditText>(R.id.view_name).setText("李四")
        edit.v<View>(R.id.view_female).performClick()
        edit.v<View>(R.id.btn_ensure).performClick()
        val body = body("/api/org-users")
        // The body holds member u1, the new name, Sex 0 after tapping female, and the phone from
        // the search.
        assertTrue(body, body.contains("\"Id\":\"u1\"") && body.contains("\"Name\":\"李四\"") && body.contains("\"Sex\":0") && body.contains("\"Phone\":\"13800000000\""))
        waitFor { toast == "手机号已被使用" }
        assertEquals("张三(男)", mgr.v<TextView>(R.id.text_user_info).text.toString())
        server.reply("/api/org-users", """{"RetCode":0}""")
        // The same dialog is resubmitted after a RetCode 0 reply; it then closes and the header
        // shows 李四(女).
        edit.v<View>(R.id.btn_ensure).performClick()
        waitFor { !edit.isShowing }
        assertEquals("李四(女)", mgr.v<TextView>(R.id.text_user_info).text.toString())
    }

    @Test
    fun thePasswordChangeNeedsTheNewOneTwice() {
        val mgr = manage(codes = arrayOf("APP_HY_CZ_XGXX"))
        mgr.v<View>(R.id.layout_edit).performClick()
        dialog.v<View>(R.id.layout_password).performClick()
        val pwd = dialog
        // The confirmation differs from the new password, so the first submit is refused locally.
        listOf(R.id.edit_old_pwd to "111111", R.id.edit_new_pwd to "222222", R.id.edit_ensure_pwd to "333333").forEach { (id, text) -> pwd.v<AppCompatEditText>(id).setText(text) }
        pwd.v<View>(R.id.btn_ensure).performClick()
        assertEquals("两次输入的密码不一致", toast)
        pwd.v<AppCompatEditText>(R.id.edit_ensure_pwd).setText("222222")
        pwd.v<View>(R.id.btn_ensure).performClick()
        val body = body("/api/org-users/pwd")
        // The old password goes out as Code, with Type 1, for member u1.
        listOf("\"UserId\":\"u1\"", "\"Type\":1", "\"NewPwd\":\"222222\"", "\"Code\":\"111111\"").forEach { assertTrue(body, body.contains(it)) }
        waitFor { !pwd.isShowing }
    }

    @Test
    fun aCardChangeIsSentAndTheCardsReload() {
        val mgr = manage()
        // Tapping a stored card row opens that card's action menu.
        mgr.rows<CardStoredFragment>()[0].performClick()
        dialog.pick(R.id.simple_rv_vertical, "修改卡号")
        enter("A009")
        val body = body("/api/org-user-cards/replace")
        // A number change goes to the replace path with card c1 and the typed number.
        assertTrue(body, body.contains("\"Id\":\"c1\"") && body.contains("\"No\":\"A009\""))
        waitFor { toast == "操作成功" }
        // Success reloads the screen, which shows as the asset path among the next loads.
        assertTrue(mgr.loaded().contains("/api/org-users/asset"))

        // a refusal is shown and nothing reloads
        server.reply("/api/org-user-cards/overdue", """{"RetCode":1,"RetMsg":"无权操作"}""")
        mgr.rows<CardStoredFragment>()[0].performClick()
        dialog.pick(R.id.simple_rv_vertical, "设为逾期")
        // Marking the card overdue sends its balance of 100 as OverdueAmount.
        assertTrue(body("/api/org-user-cards/overdue").let { it.contains("\"IsOverdue\":true") && it.contains("\"OverdueAmount\":100.0") })
        waitFor { toast == "无权操作" }
        // loaded cleared the requests above, so any asset request here would mean a reload after
        // the refusal.
        assertTrue(server.requests.none { it.path.contains("asset") })
    }

    @Test
    fun anOffsetIsPaidInFullAndTheServingStaffIsPicked() {
        server.reply("/api/Consume/GetPaymentList", """{"RetCode":0,"RetData":[{"Id":"m1","Name":"现金","PaymentType":1,"Area":0,"IsEnabled":true,"IsSysHide":false}]}""")
        server.reply("/api/Person/GetPersonList", """{"RetCode":0,"RetData":[{"Id":"p9","Code":"009","Name":"小李"}]}""")
        val mgr = manage()
        mgr.rows<CardStoredFragment>()[0].performClick()
        dialog.pick(R.id.simple_rv_vertical, "账面调整")
        val offset = dialog
        // Waits for the single cash payment method to appear as a payment row.
        waitFor { offset.v<RecyclerView>(R.id.offset_rv).adapter?.itemCount == 1 }
        offset.v<AppCompatEditText>(R.id.offset_reality).setText("100")
        offset.v<AppCompatEditText>(R.id.offset_donate).setText("20")
        val cash = offset.v<RecyclerView>(R.id.offset_rv).rows()[0].findViewById<AppCompatEditText>(R.id.edit_amount)
        cash.setText("50")
        offset.v<View>(R.id.offset_submit).performClick()
        // Received 100 with 50 paid does not add up, so the submit is refused.
        assertEquals("支付金额合计须等于实收金额", toast)
        // no more than what is received
        cash.setText("150")
        // Typing 150 is clamped to 100.00, the received amount.
        assertEquals("100.00", cash.text.toString())
        assertEquals("合计：¥100.00", offset.v<TextView>(R.id.offset_total).text.toString())
        offset.v<View>(R.id.offset_submit).performClick()
        val body = body("/api/org-user-cards/balance")
        // Total is received plus donate, 100 + 20 = 120, and Pay matches the clamped cash.
        listOf("\"CardId\":\"c1\"", "\"Total\":120.0", "\"Reality\":100.0", "\"Donate\":20.0", "\"Pay\":100.0").forEach { assertTrue(body, body.contains(it)) }

        mgr.rows<CardStoredFragment>()[0].performClick()
        dialog.pick(R.id.simple_rv_vertical, "服务员工")
        val staff = dialog
        waitFor { staff.v<RecyclerView>(R.id.simple_rv_vertical).adapter != null }
        staff.pick(R.id.simple_rv_vertical, "(009)小李")
        // The staff pick sends card c1 with person p9 as OpenId.
        assertTrue(body("/api/org-user-cards/open-info").let { it.contains("\"OpenId\":\"p9\"") && it.contains("\"Id\":\"c1\"") })
    }

    @Test
    fun anEquityCardHasNoMoneyToMoveAndReadsTheEquityTrades() {
        server.reply("/api/equity/trade", """{"RetCode":0,"RetData":[{"TypeText":"消费","Amount":30}]}""")
        val mgr = manage()
        mgr.rows<CardEquityFragment>()[0].performClick()
        val names = dialog.names()
        // Repay, transfer and offset are left out of the equity card's menu.
        assertFalse(names.toString(), names.any { it in listOf("还款", "转账", "账面调整") })
        dialog.pick(R.id.simple_rv_vertical, "交易记录")
        // The trade request carries the equity card's id c2 as a query parameter.
        assertTrue(server.takeRequest("/api/equity/trade")!!.path.contains("Id=c2"))
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.text_trade_type) != null }
        assertEquals("消费", dialog.v<TextView>(R.id.text_trade_type).text.toString())
    }

    @Test
    fun ticketsAreVoidedOncePickedAndCouponsFromTheirMenu() {
        server.reply("/api/recharges/ticket", """{"RetCode":0,"RetData":[{"Id":"k1","Name":"足疗10次"},{"Id":"k2","Name":"推拿5次"}]}""")
        server.reply("/api/org-user-coupons", """{"RetCode":0,"RetData":{"Normals":[{"Id":"q1","Name":"满减券"}]}}""")
        val mgr = manage()
        val tickets = mgr.supportFragmentManager.fragments.first { it is CardTicketFragment }.requireView()
        // Both ticket rows must be bound before picking, since rows reads the list as it stands.
        waitFor { mgr.rows<CardTicketFragment>().size == 2 }
        tickets.findViewById<View>(R.id.card_opt_invalid).performClick()
        // Voiding with no ticket picked is refused.
        assertEquals("请选择次卡", toast)
        // Tapping the second row picks k2, counted as 已选1张.
        mgr.rows<CardTicketFragment>()[1].findViewById<View>(R.id.layout_root).performClick()
        assertEquals("已选1张", tickets.findViewById<TextView>(R.id.card_opt_count).text.toString())
        tickets.findViewById<View>(R.id.card_opt_invalid).performClick()
        // Only the picked ticket's id is sent.
        assertTrue(body("/api/org-user-tickets/abolish").contains("\"Ids\":[\"k2\"]"))

        mgr.rows<CardCouponFragment>()[0].performClick()
        dialog.pick(R.id.simple_rv_vertical, "作废")
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(body("/api/org-user-coupons/abolish").contains("\"Id\":\"q1\""))
    }

    @Test
    fun aDebtIsRepaidAtTheCashierAndTheCardsReload() {
        server.reply("/api/Consume/GetPaymentList", """{"RetCode":0,"RetData":[{"Id":"m1","Name":"现金","PaymentType":1,"Area":0,"IsEnabled":true,"IsSysHide":false}]}""")
        // c1 owes 20 and c3 holds 50; waiting for 储值卡(2) makes sure the reloaded cards replaced
        // the search's single card before rows are tapped.
        val mgr = manage("""{"Id":"c1","Name":"金卡","CardNo":"A001","Balance":-20.0},{"Id":"c3","Balance":50.0}""")
        waitFor { mgr.tabs()[0] == "储值卡(2)" }
        mgr.rows<CardStoredFragment>()[1].performClick()
        dialog.pick(R.id.simple_rv_vertical, "还款")
        // A card with a positive balance has no debt to repay.
        assertEquals("该卡没有欠款", toast)
        mgr.rows<CardStoredFragment>()[0].performClick()
        dialog.pick(R.id.simple_rv_vertical, "还款")
        val next = mgr.next()
        assertEquals(PaymentFrom.debtPayment.value, next.getIntExtra("from", -1))
        val cashier = payInFull(next)
        // The cashier charges the debt's size, so a balance of -20 shows as ¥20.00.
        assertEquals("¥20.00", cashier.v<TextView>(R.id.text_amount).text.toString())
        val body = body("/api/org-user-cards/replay")
        assertTrue(body, body.contains("\"CardId\":\"c1\"") && body.contains("\"Amount\":20.0") && body.contains("\"Pay\":20.0"))
        // The result screen starts only after the repayment completes, so the test waits for that
        // start.
        waitFor { shadowOf(cashier).peekNextStartedActivity() != null }
        val result = start(PaymentResultActivity::class.java, cashier.next())
        server.requests.clear()
        result.v<View>(R.id.btn_finish).performClick()
        // The test expects finishing the result screen to request the member's assets again.
        body("/api/org-users/asset")
    }

    @Test
    fun aTransferGoesToTheCardPickedOnTheSearch() {
        val mgr = manage()
        mgr.rows<CardStoredFragment>()[0].performClick()
        dialog.pick(R.id.simple_rv_vertical, "转账")
        // A transfer opens the search in TRANSFER mode to choose the target card.
        val next = mgr.next()
        assertEquals(MemberCardFrom.TRANSFER.value, next.getIntExtra("from", -1))
        // The target member has c8 owing 5 and c9 at zero.
        server.reply("/api/org-users/asset", """{"RetCode":0,"RetData":[{"User":{"UserId":"u2"},"Storeds":[{"Id":"c8","Balance":-5.0},{"Id":"c9","Balance":0}]}]}""")
        val search = start(MemberCardActivity::class.java, next)
        assertEquals("会员转账", search.v<TextView>(R.id.view_title).text.toString())
        search.v<AppCompatEditText>(R.id.edit_condition).setText("13900000000")
        search.v<View>(R.id.layout_search).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.member_picker_rv) != null }
        dialog.v<View>(R.id.member_picker_select).performClick()
        // With the first card c8 chosen, its negative balance refuses it as a target.
        assertEquals("挂帐卡，请洗还款", toast)
        dialog.v<RecyclerView>(R.id.member_picker_rv).rows()[1].performClick()
        dialog.v<View>(R.id.member_picker_select).performClick()
        // Choosing c9 finishes the search, and the manager goes on to an amount prompt.
        assertTrue(search.isFinishing)
        // the cards reload after the transfer: the member's own again
        server.reply("/api/org-users/asset", asset("""{"Id":"c1","Name":"金卡","CardNo":"A001","Balance":100.0}"""))
        // The amount prompt is an AlertDialog, which enter fills.
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        enter("10")
        // by SMS: a code is asked for first
        val verify = dialog
        verify.v<View>(R.id.tab_sms_code).performClick()
        // On the SMS tab, confirming before a code was fetched is refused.
        verify.v<View>(R.id.btn_ensure).performClick()
        assertEquals("请先获取短信验证码", toast)
        verify.v<View>(R.id.btn_sms_code).performClick()
        // The code is sent to the source member's phone.
        assertTrue(body("/api/Org/SendVerifCodeSms").contains("13800000000"))
        // Once the code is sent, the button switches to a countdown.
        waitFor { verify.v<TextView>(R.id.btn_sms_code).text.endsWith("s后重新发送") }
        verify.v<AppCompatEditText>(R.id.edit_sms_code).setText("8888")
        verify.v<View>(R.id.btn_ensure).performClick()
        val body = body("/api/org-user-cards/transfer")
        // The transfer carries source c1, target c9, amount 10, Type 2 and the typed code.
        assertTrue(body, listOf("\"SCardId\":\"c1\"", "\"TCardId\":\"c9\"", "\"Amount\":10.0", "\"Type\":2", "\"Code\":\"8888\"").all { body.contains(it) })
        waitFor { toast == "操作成功" }

        // the card itself, or more than its balance, is refused
        listOf("c1" to "请选择另一张会员卡", "c9" to "请输入正确的转账金额").forEach { (target, refusal) ->
            mgr.rows<CardStoredFragment>()[0].performClick()
            dialog.pick(R.id.simple_rv_vertical, "转账")
            // Sending event 1028 with a card of that id delivers the target directly, without
            // going through the search screen.
            mgr.app.bus.send(1028, ActionSelectCad().apply { card = MemberCardModel().apply { id = target } })
            // Choosing c1 is refused at once; c9 gets the amount prompt, where 200 exceeds c1's
            // balance of 100.
            waitFor { toast == refusal || ShadowDialog.getLatestDialog() is AlertDialog && dialog.isShowing }
            if (toast != refusal) enter("200")
            assertEquals(refusal, toast)
        }
        // Neither refusal sends a transfer request.
        assertTrue(server.requests.none { it.path.contains("transfer") })
    }
}
