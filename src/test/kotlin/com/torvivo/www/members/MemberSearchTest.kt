/*
 * Robolectric tests cover the member search screen in its modes: opening toward management,
 * settling a bill, the technician's recharge and a plain recharge. Each test logs in with the
 * codes it needs, registers replies and runs a search. It then works the member picker dialog and
 * checks the intent handed to the next screen or the requests sent. found is the shared asset
 * reply with member u1, one stored card c1 and one equity card c2.
 */
package com.torvivo.www.members

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.MemberCardActivity
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.MemberManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.PayActivity
import com.torvivo.www.ui.PaymentDetailActivity
import com.torvivo.www.ui.PaymentFrom
import org.junit.Test

class MemberSearchTest : MembersTest() {

    private val found = """{"RetCode":0,"RetData":[{"User":{"UserId":"u1","UserName":"张三","UserPhone":"13800000000","Sex":1},
        "Storeds":[{"Id":"c1","Name":"金卡","CardNo":"A001","Balance":100.0,"CardTypeId":"t1"}],"Equitys":[{"Id":"c2","Name":"年卡","CardNo":"B001"}]}]}"""

    /**
     * Starts the search in the given mode and submits the key at once, so callers only wait for
     * the picker or a toast.
     */
    private fun search(from: MemberCardFrom, key: String = "13800000000"): MemberCardActivity =
        start(MemberCardActivity::class.java, Intent().putExtra("from", from.value)).apply {
            v<AppCompatEditText>(R.id.edit_condition).setText(key)
            v<View>(R.id.layout_search).performClick()
        }

    @Test
    fun aSearchByCardNoListsTheCardsAndManagesTheMember() {
        loginWith("APP_HY_CZ_CX")
        server.reply("/api/org-users/asset", found)
        val act = start(MemberCardActivity::class.java, Intent().putExtra("from", MemberCardFrom.OPEN.value))
        // The condition picker switches the search key to card number, which is sent as Key 2.
        act.v<View>(R.id.view_condition).performClick()
        dialog.pick(R.id.simple_rv_vertical, "卡号")
        act.v<AppCompatEditText>(R.id.edit_condition).setText("A001")
        act.v<View>(R.id.layout_search).performClick()
        val body = body("/api/org-users/asset")
        assertTrue(body, body.contains("\"Key\":2") && body.contains("\"Value\":\"A001\""))
        waitFor { dialog.findViewById<View>(R.id.member_picker_rv) != null }
        val rows = dialog.v<RecyclerView>(R.id.member_picker_rv).rows()
        // The picker lists the stored card before the equity card.
        assertEquals(listOf("A001", "B001"), rows.map { it.findViewById<TextView>(R.id.item_card_num).text.toString() })
        // Even with the equity row tapped, the manager receives all of the member's cards, split
        // by kind.
        rows[1].performClick()
        dialog.v<View>(R.id.member_picker_manager).performClick()
        val next = act.next()
        assertEquals(MemberManagerActivity::class.java.name, next.component?.className)
        assertEquals("张三", next.getParcelableExtra<MemberModel>("sUser")?.userName)
        assertEquals(listOf("c1"), next.getParcelableArrayListExtra<MemberCardModel>("storedCardList")?.map { it.id })
        assertEquals(listOf("c2"), next.getParcelableArrayListExtra<MemberCardModel>("equityCardList")?.map { it.id })
    }

    @Test
    fun aShortKeyOrAFailedSearchOpensNoPicker() {
        loginWith("APP_HY_CZ_CX")
        val act = search(MemberCardFrom.OPEN, "138")
        // Three digits fall short of the four non-Chinese characters required, so nothing is sent.
        assertEquals("至少输入两个汉字或者4个非汉字", toast)
        assertTrue(server.requests.isEmpty())
        server.reply("/api/org-users/asset", """{"RetCode":1,"RetMsg":"会员不存在"}""")
        // two Chinese characters count four units
        act.v<AppCompatEditText>(R.id.edit_condition).setText("张三")
        act.v<View>(R.id.layout_search).performClick()
        assertTrue(body("/api/org-users/asset").contains("\"Value\":\"张三\""))
        waitFor { toast == "会员不存在" }
        // A RetCode 1 reply shows its message and opens no picker.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.member_picker_rv) != null })
        // a server that fails leaves no progress behind
        server.reply("/api/org-users/asset", "oops", 500)
        act.v<View>(R.id.layout_search).performClick()
        waitFor { toast == "网络波动，请稍后重试！" }
        // After an HTTP 500, no shown dialog stays open, including any progress dialog.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun theSettleSearchHandsAFitCardToThePaymentWhosePointsAreCapped() {
        loginWith("APP_HY_CZ_CX")
        // These org settings make 100 points worth 1 yuan.
        sysOrgSet = ResOrgSetModel.RetData().apply { integralUnit = 100.0; integralAmountUnit = 1.0 }
        server.reply("/api/checkout/consume", """{"RetCode":0,"RetData":{"ConsumeList":[{"ConsumeId":"x1","ItemName":"足疗","RoomCode":"101","Price":100}]}}""")
        server.reply("/api/org-users/checkout-asset", """{"RetCode":0,"RetData":[{"User":{"UserId":"u1","UserName":"张三","Integral":500},
            "Storeds":[{"Id":"c1","CardNo":"A001","IsExpired":true},{"Id":"c3","Name":"金卡","CardNo":"A003","Balance":5.0}]}]}""")
        val pay = start(PayActivity::class.java, Intent().putExtra("id", "x1"))
        pay.v<View>(R.id.layout_member).performClick()
        // The pay screen's member row opens the search in settle mode.
        val settle = start(MemberCardActivity::class.java, pay.next())
        assertEquals("会员结账", settle.v<TextView>(R.id.view_title).text.toString())
        settle.v<AppCompatEditText>(R.id.edit_condition).setText("13800000000")
        settle.v<View>(R.id.layout_search).performClick()
        waitFor { ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.member_picker_rv) != null } }
        // settle picks: no manage, no recharge
        assertEquals(View.GONE, dialog.v<View>(R.id.member_picker_manager).visibility)
        dialog.v<View>(R.id.member_picker_select).performClick()
        // The first card is marked expired, so it is refused for settling.
        assertEquals("会员卡已过期，不允许使用此卡结账", toast)
        dialog.v<RecyclerView>(R.id.member_picker_rv).rows()[1].performClick()
        dialog.v<View>(R.id.member_picker_select).performClick()
        assertFalse(settle.isFinishing)
        // The pay screen shows the name, card name and balance of the chosen card c3.
        waitFor { pay.v<TextView>(R.id.text_member).text.toString() == "张三 金卡 余额¥5.00" }

        // 500 points at 100 a yuan take at most 5 off
        pay.v<View>(R.id.layout_integral).performClick()
        val points = dialog
        assertEquals("可抵扣金额：5", points.v<TextView>(R.id.text_can_deduction_amount).text.toString())
        points.v<AppCompatEditText>(R.id.edit_dec_amount).setText("8")
        // An entry of 8 is clamped to the cap of 5, which uses all 500 points.
        assertEquals("5", points.v<AppCompatEditText>(R.id.edit_dec_amount).text.toString())
        assertEquals("本次使用积分：500", points.v<TextView>(R.id.text_use_integral).text.toString())
        points.v<View>(R.id.btn_ensure).performClick()
        assertEquals("-¥5.00", pay.v<TextView>(R.id.text_integral).text.toString())
        // The 100 bill less the 5 deducted leaves 95 payable.
        assertEquals("应付：¥95.00", pay.v<TextView>(R.id.text_payable).text.toString())
    }

    @Test
    fun aRechargeTakesASchemeAndItsCouponsToTheCashier() {
        loginWith("APP_HY_CZ_CX", "APP_JSD_CZ_CZ", tech = true)
        server.reply("/api/org-users/asset", found)
        server.reply("/api/stored/scheme", """{"RetCode":0,"RetData":[{"Id":"s1","Recharge":1000,"Donate":200}]}""")
        server.reply("/api/stored/scheme/coupon", """{"RetCode":0,"RetData":[{"Id":"q1","Name":"足疗券","Num":2}]}""")
        server.reply("/api/Consume/GetPaymentList", """{"RetCode":0,"RetData":[{"Id":"m1","Name":"现金","PaymentType":1,"Area":0,"IsEnabled":true,"IsSysHide":false}]}""")
        // TECH mode titles the search 会员充值.
        val act = search(MemberCardFrom.TECH)
        assertEquals("会员充值", act.v<TextView>(R.id.view_title).text.toString())
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.member_picker_rv) != null }
        dialog.v<View>(R.id.member_picker_recharge).performClick()
        val recharge = dialog
        waitFor { recharge.v<RecyclerView>(R.id.recharge_scheme_rv).adapter != null }
        // Picking the scheme fetches its coupons, whose text appears once their reply lands.
        recharge.pick(R.id.recharge_scheme_rv, "充1000送200")
        waitFor { recharge.v<TextView>(R.id.recharge_coupons).text.isNotEmpty() }
        assertEquals("1000", recharge.v<AppCompatEditText>(R.id.recharge_amount).text.toString())
        assertEquals("赠送：¥200.00", recharge.v<TextView>(R.id.recharge_donate).text.toString())
        assertEquals("赠券：足疗券×2", recharge.v<TextView>(R.id.recharge_coupons).text.toString())
        recharge.v<View>(R.id.recharge_submit).performClick()
        val next = act.next()
        assertEquals(PaymentDetailActivity::class.java.name, next.component?.className)
        // The recharge hands off to the payment detail screen with from set to memberRecharge.
        assertEquals(PaymentFrom.memberRecharge.value, next.getIntExtra("from", -1))

        // the cashier: cash pays it all, and the recharge of the stored card goes out
        payInFull(next)
        val body = body("/api/stored/recharge")
        // Total is recharge plus donate, 1000 + 200 = 1200.
        assertTrue(body, body.contains("\"Recharge\":1000.0") && body.contains("\"Donate\":200.0") && body.contains("\"Total\":1200.0"))
        // The body carries stored card c1, coupon q1 with Num 2 and the cash pay of 1000.
        assertTrue(body, body.contains("\"Id\":\"c1\"") && body.contains("\"Id\":\"q1\",\"Num\":2") && body.contains("\"Pay\":1000.0"))
    }

    @Test
    fun anAmountOfOnesOwnTakesTheDonateOfTheHighestRuleItReaches() {
        loginWith("APP_HY_CZ_CX", "APP_HY_CZ_CZCZ")
        server.reply("/api/org-users/asset", found)
        // The rules give 50 at 500 and 150 at 1000.
        server.reply("/api/Member/GetCardTypeChargeList", """{"RetCode":0,"RetData":[{"Recharge":500,"Donate":50},{"Recharge":1000,"Donate":150}]}""")
        search(MemberCardFrom.OPEN)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.member_picker_rv) != null }
        dialog.v<View>(R.id.member_picker_recharge).performClick()
        val recharge = dialog
        recharge.v<AppCompatEditText>(R.id.recharge_amount).setText("1000")
        // The wait covers the rules' reply landing after the dialog opens.
        waitFor { recharge.v<TextView>(R.id.recharge_donate).text.toString() == "赠送：¥150.00" }
        // 499 reaches no rule and gets 0, while 800 reaches only the 500 rule and gets its 50.
        listOf("499" to "0.00", "800" to "50.00").forEach { (amount, donate) ->
            recharge.v<AppCompatEditText>(R.id.recharge_amount).setText(amount)
            assertEquals("赠送：¥$donate", recharge.v<TextView>(R.id.recharge_donate).text.toString())
        }
    }
}
