/*
 * Robolectric tests drive card opening from the member search's open button, through the customer
 * form, to the cashier. Each test gives the test server canned JSON replies by path before the
 * screens start. openCard starts the search in OPEN mode, taps its open button, checks that the
 * hand-off targets CustomerActivity and starts it. The first test fills an existing member, card
 * type, scheme and seller, then checks the stored-card request sent after payInFull. The second
 * test checks the form's refusals in order, and that a taken card number starts no next screen.
 */
package com.torvivo.www.members

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.CustomerActivity
import com.torvivo.www.ui.MemberCardActivity
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.PaymentFrom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CustomerTest : MembersTest() {

    /** 开卡 on the member search, as the manager taps it. */
    private fun openCard(): CustomerActivity {
        // The from extra carries MemberCardFrom.OPEN.value, the mode in which the search offers
        // the open button that leads to the customer form.
        val search = start(MemberCardActivity::class.java, Intent().putExtra("from", MemberCardFrom.OPEN.value))
        search.v<View>(R.id.btn_open).performClick()
        // The intent the search started is asserted to target CustomerActivity before that
        // activity is started from it, so a wrong hand-off fails here rather than later.
        return start(CustomerActivity::class.java, search.next().also { assertEquals(CustomerActivity::class.java.name, it.component?.className) })
    }

    private fun CustomerActivity.pickType(name: String) {
        v<View>(R.id.customer_card_type).performClick()
        // The card type list fills after its reply lands; picking before the dialog's list has an
        // adapter would find no rows to match.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.simple_rv_vertical)?.adapter != null }
        dialog.pick(R.id.simple_rv_vertical, name)
    }

    /**
     * Reads a TextView as a String so assertions compare against plain literals.
     */
    private fun CustomerActivity.text(id: Int) = v<TextView>(id).text.toString()

    @Test
    fun anOpenedCardGoesToTheCashierWithItsMemberSchemeAndSeller() {
        loginWith("APP_HY_CZ_KK")
        // Replies are registered before openCard, so each request the form makes on start or on a
        // tap finds its answer.
        server.reply("/api/org-users/phone", """{"RetCode":0,"RetData":{"UserId":"u5","UserName":"王五","Sex":0}}""")
        server.reply("/api/card-types", """{"RetCode":0,"RetData":{"Storeds":[{"Id":"t1","Name":"金卡"}]}}""")
        server.reply("/api/stored/scheme", """{"RetCode":0,"RetData":[{"Id":"s1","Recharge":1000,"Donate":200}]}""")
        server.reply("/api/stored/scheme/coupon", """{"RetCode":0,"RetData":[{"Id":"q1","Name":"足疗券","Num":1}]}""")
        server.reply("/api/Person/GetPersonList", """{"RetCode":0,"RetData":[{"Id":"p9","Code":"009","Name":"小李"}]}""")
        server.reply("/api/Consume/GetPaymentList", """{"RetCode":0,"RetData":[{"Id":"m1","Name":"现金","PaymentType":1,"Area":0,"IsEnabled":true,"IsSysHide":false}]}""")
        val act = openCard()
        act.v<AppCompatEditText>(R.id.customer_phone).setText("13900000000")
        act.v<View>(R.id.customer_phone_search).performClick()
        // The phone lookup reply for UserId u5 marks the member as existing and fills the name
        // field from UserName.
        waitFor { act.text(R.id.customer_member_hint) == "已有会员" }
        assertEquals("王五", act.text(R.id.customer_name))
        act.pickType("金卡")
        // The test expects the scheme request to follow from picking the card type.
        body("/api/stored/scheme")
        // the schemes' list opens once their reply has landed
        waitFor { act.v<View>(R.id.customer_scheme).takeIf { !dialog.isShowing }?.performClick(); dialog.isShowing }
        // The scheme row is labelled from the reply's Recharge 1000 and Donate 200, giving
        // 充1000送200.
        dialog.pick(R.id.simple_rv_vertical, "充1000送200")
        // Picking a scheme fetches its coupons; q1 with Num 1 shows as 足疗券×1, and the amount and
        // donate fields take the scheme's figures.
        waitFor { act.text(R.id.customer_coupons) == "足疗券×1" }
        assertEquals("1000", act.text(R.id.customer_amount))
        assertEquals("赠送：¥200.00", act.text(R.id.customer_donate))
        act.v<View>(R.id.customer_seller).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.simple_rv_vertical)?.adapter != null }
        // Seller rows read (Code)Name, so person p9 with code 009 shows as (009)小李.
        dialog.pick(R.id.simple_rv_vertical, "(009)小李")
        act.v<View>(R.id.customer_submit).performClick()
        val next = act.next()
        // Submit hands off to the cashier with from set to memberOpen; payInFull then completes
        // that payment.
        assertEquals(PaymentFrom.memberOpen.value, next.getIntExtra("from", -1))

        payInFull(next)
        val body = body("/api/stored")
        // The stored request must carry member u5 with the phone and Sex from the lookup, type t1
        // as CardType 1, seller p9, coupon q1, and the amounts as doubles, with Pay equal to the
        // 1000 recharge.
        listOf("\"Id\":\"u5\"", "\"Name\":\"王五\"", "\"Phone\":\"13900000000\"", "\"Sex\":0", "\"CardType\":1", "\"CardTypeId\":\"t1\"",
            "\"PersonId\":\"p9\"", "\"Id\":\"q1\",\"Num\":1", "\"Recharge\":1000.0", "\"Donate\":200.0", "\"Pay\":1000.0")
            .forEach { assertTrue("$it in $body", body.contains(it)) }
    }

    @Test
    fun theFormIsCheckedAndATakenCardNumberStopsIt() {
        // a grant of APP_HY_AG_KKXGKH opens cards without a seller
        loginWith("APP_HY_CZ_KK", granted = "\"APP_HY_AG_KKXGKH\"")
        server.reply("/api/card-types", """{"RetCode":0,"RetData":{"Equitys":[{"Id":"t2","Name":"年卡","Price":999}]}}""")
        server.reply("/api/card-types/exists/card-no", """{"RetCode":1,"RetMsg":"卡号已存在"}""")
        val act = openCard()
        assertEquals(View.GONE, act.v<View>(R.id.customer_seller_layout).visibility)
        act.v<AppCompatEditText>(R.id.customer_phone).setText("13900000000")
        act.v<View>(R.id.customer_submit).performClick()
        // Checks run in order, name before card type, and each refusal shows its toast without
        // sending anything.
        assertEquals("请输入会员姓名", toast)
        act.v<AppCompatEditText>(R.id.customer_name).setText("王五")
        act.v<View>(R.id.customer_submit).performClick()
        assertEquals("请选择卡类型", toast)
        // an equity card costs its price, with nothing given on top
        act.pickType("年卡")
        // The Equitys type with Price 999 fixes the amount at 999, locks the field and hides the
        // scheme row, so no other amount can be entered.
        assertEquals("999", act.text(R.id.customer_amount))
        assertFalse(act.v<View>(R.id.customer_amount).isEnabled)
        assertEquals(View.GONE, act.v<View>(R.id.customer_scheme_layout).visibility)
        assertEquals("赠送：¥0.00", act.text(R.id.customer_donate))
        act.v<AppCompatEditText>(R.id.customer_card_no).setText("E001")
        act.v<View>(R.id.customer_submit).performClick()
        // Submitting with a card number first sends the exists check; the reply's RetCode 1 then
        // puts its RetMsg in a toast.
        assertTrue(body("/api/card-types/exists/card-no").contains("E001"))
        waitFor { toast == "卡号已存在" }
        // A taken number leaves no activity started.
        assertNull(shadowOf(act).nextStartedActivity)
    }
}
