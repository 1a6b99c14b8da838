/*
 * Tests the deduction and repayment bill reports, which share a searchable list, a summary and a
 * search-type picker. screen() starts either activity and waits for rows, and search() types a
 * keyword and returns the list query it triggers. searchTypes() checks the picker's four types and
 * that each keyword lands under its own key while the previous type's key is sent empty. Each list
 * test registers its summary and list replies before starting the screen.
 */
package com.torvivo.www.reports

import android.app.Activity
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.ui.AnalyseDeductionActivity
import com.torvivo.www.ui.AnalyseRepaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DeductionRepaymentTest : ReportTest() {

    /**
     * Generic over the activity class so both reports share the same start-and-wait step.
     */
    private fun <A : Activity> screen(cls: Class<A>): A = start(cls).also { a ->
        settle { a.rows(R.id.view_list).size > 0 }
        a.calm()
    }

    /** Types the keyword and searches, as the user does; the query that reached the list. */
    private fun Activity.search(text: String, list: String) = run {
        findViewById<EditText>(R.id.item_search_text).type(text)
        click(R.id.item_search)
        // The query is read after the click, so it is the one the search caused.
        sent(list)
    }

    /** The search types the picker offers, each checked to land under its own key. */
    private fun Activity.searchTypes(list: String) {
        // The query from the initial load is read first so that later reads line up with each
        // search.
        sent(list)
        click(R.id.item_search_type)
        // The picker rows are read from the dialog's window on each check, since the list fills
        // after the dialog opens.
        val offered = { texts(dialog.window!!.decorView.findViewById(R.id.simple_rv_vertical)) }
        settle { offered().isNotEmpty() }
        assertEquals(listOf("手机号", "会员名称", "会员卡号", "流水号"), offered())
        dialog.dismiss()
        // the keyword typed under the type before is no longer sent under it
        listOf("会员名称" to "MemberName", "会员卡号" to "CardNo", "流水号" to "SnNo").fold("MemberPhone") { before, (type, key) ->
            click(R.id.item_search_type)
            // The fold starts from MemberPhone, the type in force before any pick, and returns
            // each key as the next step's previous one: after 会员名称 the check is that MemberPhone
            // is empty, after 会员卡号 that MemberName is, and after 流水号 that CardNo is.
            pick(type)
            val q = search("k$key", list)
            assertEquals("k$key", q.str(key))
            assertEquals("", q.str(before))
            key
        }
    }

    @Test
    fun deductionsOfTheRangeByPhoneShowTheirStoredAmounts() {
        val list = "/api/balance-bills"
        ok("$list/summary", """{"Payments":{"Total":150,"Items":[{"Name":"储值","Amount":150}]},"Stored":{"Total":150,"Reality":100,"Donate":50}}""")
        ok(list, """{"Items":[{"SnNo":"D001","MemberName":"张三","MemberPhone":"139","CardNo":"K01","Reality":100,"Donate":50,
            "Integral":3,"OptName":"王敏","OptCode":"001","Payments":[{"Name":"本金","Amount":100},{"Name":"赠金","Amount":50}]}]}""")
        val a = screen(AnalyseDeductionActivity::class.java)
        sent(list)
        val q = a.search("139", list)
        // Phone is the type in force on start, so the keyword goes to MemberPhone, paging restarts
        // at 1 and MemberName is sent empty.
        assertEquals("139", q.str("MemberPhone"))
        assertEquals("1", q.str("PageIndex"))
        assertEquals("", q.str("MemberName"))
        a.payBy(list)
        val row = a.rows(R.id.view_list).row(0)
        // The row shows Reality as the principal 100.00 and each payment line with its own amount.
        assertTrue(row, row.contains("D001") && row.contains("张三：139") && row.contains("本金：100.00"))
        assertTrue(row, row.contains("本金100.00 / ") && row.contains("赠金50.00"))
        assertTrue(a.shows("赠金：50.00") && a.shows("储值"))
    }

    @Test
    fun deductionSearchTypesAreTheOnesItsSearchReads() {
        ok("/api/balance-bills", """{"Items":[{"SnNo":"D001"}]}""")
        screen(AnalyseDeductionActivity::class.java).searchTypes("/api/balance-bills")
    }

    @Test
    fun repaymentsOfTheRangeByPhoneShowTheirPayments() {
        val list = "/api/repay-bills"
        // Repayment payments use PaymentName and Amt where deductions use Name and Amount.
        ok("$list/summary", """{"Payments":{"Total":300,"Items":[{"PaymentName":"现金","Amt":300}]}}""")
        ok(list, """{"Items":[{"SnNo":"H001","MemberName":"张三","MemberPhone":"139","CardNo":"K01","Pay":300,"CorsOrgName":"一店",
            "Payments":[{"PaymentName":"现金","Amt":200},{"PaymentName":"微信","Amt":100}]}]}""")
        val a = screen(AnalyseRepaymentActivity::class.java)
        sent(list)
        assertEquals("139", a.search("139", list).str("MemberPhone"))
        a.payBy(list)
        val row = a.rows(R.id.view_list).row(0)
        assertTrue(row, row.contains("H001") && row.contains("还款金额：300.00") && row.contains("开卡门店：一店"))
        assertTrue(row, row.contains("现金") && row.contains("200.00") && row.contains("微信"))
        assertTrue(a.shows("300.00"))
    }

    @Test
    fun repaymentSearchTypesAreTheOnesItsSearchReads() {
        ok("/api/repay-bills", """{"Items":[{"SnNo":"H001"}]}""")
        screen(AnalyseRepaymentActivity::class.java).searchTypes("/api/repay-bills")
    }
}
