/*
 * Drives the recharge-bill and card-sales report screens against stubbed replies, checking both
 * what they ask the server and what they draw. The first test follows a search and a filter into
 * the list request, then opens a row's detail screen. The second checks the ranking order, and
 * that each switch of card category or time type asks for the rank again. Each sent call takes the
 * next request for its path, so the calls must follow the order in which the screen sends them.
 */
package com.torvivo.www.reports

import android.view.View
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRechargeModel
import com.torvivo.www.ui.AnalysePerformanceCardActivity
import com.torvivo.www.ui.AnalyseRechargeActivity
import com.torvivo.www.ui.AnalyseRechargeDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RechargeCardSalesTest : ReportTest() {

    @Test
    fun rechargeBillsSearchedAndFilteredOpenTheirDetail() {
        val list = "/api/recharge-bills"
        ok("$list/summary", """{"Total":300,"Items":[{"Name":"现金","Amount":300}]}""")
        ok(list, """{"Items":[{"CardTradeId":"t1","SnNo":"R001","CardName":"金卡","CardOptType":"开卡","CardNo":"K01","Category":1,
            "MemberName":"张三","MemberPhone":"139","Total":300,"Donate":30,"Payments":[{"Name":"现金","Amount":200},{"Name":"微信","Amount":100}]}]}""")
        val a = start(AnalyseRechargeActivity::class.java)
        // The first load asks for page 1. Taking that request here means the next sent(list) sees
        // the reload that the filter triggers.
        assertEquals("1", sent(list).str("PageIndex"))
        a.calm()
        a.click(R.id.item_search_type)
        // Choosing 姓名 as the search type makes the typed text go out as MemberName.
        pick("姓名")
        a.findViewById<EditText>(R.id.item_search_text).setText("张三")
        a.click(R.id.item_filter)
        val filter = dialog
        filter.findViewById<View>(R.id.layout_new_card).performClick()
        filter.findViewById<View>(R.id.layout_bill_state_anti).performClick()
        filter.findViewById<View>(R.id.dialog_base_submit).performClick()
        val q = sent(list)
        assertEquals("张三", q.str("MemberName"))
        // The name search type leaves CardNo out, so it reads as null.
        assertNull(q.str("CardNo"))
        // The new-card choice and the bill-state choice arrive as OptType 1 and State 2.
        assertEquals("1", q.str("OptType"))
        assertEquals("2", q.str("State"))

        val rows = a.rows(R.id.view_list)
        val row = rows.row(0)
        // Total 300 and Donate 30 are drawn with two decimals as 本金 and 赠金 next to the card name,
        // operation and bill number.
        assertTrue(row, row.contains("金卡开卡：R001") && row.contains("300.00") && row.contains("本金：300.00") && row.contains("赠金：30.00"))
        // The payments are joined with " / " in reply order: 现金 200 first, then 微信 100.
        assertTrue(row, row.contains("现金200.00 / ") && row.contains("微信100.00"))
        rows.click(0)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(AnalyseRechargeDetailActivity::class.java.name, intent.component?.className)
        assertEquals("t1", (intent.getSerializableExtra("model") as AnalyseRechargeModel).cardTradeId)
    }

    @Test
    fun cardSalesRankTheHighestCommissionFirstByCardType() {
        val rank = "/api/performance/selling/rank"
        ok(rank, """{"SellingAmount":5000,"Commission":600,"OpenNum":3,"RechargeNum":2,"Data":[
            {"Code":"001","Name":"甲","Commission":100},{"Code":"002","Name":"乙","Commission":300},{"Code":"003","Name":"丙","Commission":200}]}""")
        val a = start(AnalysePerformanceCardActivity::class.java)
        var q = sent(rank)
        assertEquals("1", q.str("Category"))
        assertEquals("1", q.str("TimeType"))
        val rows = a.rows(R.id.rv_content)
        // Commissions come back as 100, 300 and 200 for 001, 002 and 003. Ranked from high to low,
        // they show as 002, 003, 001.
        assertTrue(rows.row(0), rows.row(0).contains("002 乙") && rows.row(0).contains("提成：300.00"))
        assertTrue(rows.row(1).contains("003 丙"))
        assertTrue(rows.row(2).contains("001 甲"))
        assertTrue(a.shows("5000.00") && a.shows("600.00"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.layout_new_count).visibility)

        a.click(R.id.text_ticket)
        // Tapping text_ticket switches the category from 1 to 3, and the time type stays 1 until
        // the next tap.
        assertEquals("3", sent(rank).str("Category"))
        // the sell-time label asks again by that time
        a.click(R.id.rank_clock_time_sell)
        q = sent(rank)
        assertEquals("3", q.str("Category"))
        assertEquals("2", q.str("TimeType"))
        // Waits until 3.00 is drawn, since the visibility asserted next changes only once this
        // reload has been handled.
        settle { a.shows("3.00") }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_new_count).visibility)
    }
}
