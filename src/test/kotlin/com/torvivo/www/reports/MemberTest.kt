/*
 * Tests the member rankings and the member card list. ranking() starts AnalyseMemberActivity with
 * channel 1, 2 or 3, each of which asks its own rank endpoint and labels its figures its own way,
 * and waits for the four ranked rows. filterByCardType() works inside an open filter dialog: it
 * opens the nested card-type picker, picks a type, checks that the filter shows it, lets the
 * caller fill more fields, then confirms. The card list test covers search, a silence-day filter
 * that survives a card-type change, and the dial intent.
 */
package com.torvivo.www.reports

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ui.AnalyseMemberActivity
import com.torvivo.www.ui.AnalyseMemberInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MemberTest : ReportTest() {
    private val types = """{"RetCode":0,"RetData":[{"Id":"ct1","Name":"金卡"},{"Id":"ct2","Name":"银卡"}]}"""
    /**
     * Only the first entry is full; the others carry a name, and the fourth also a count, which is
     * enough to check the rank labels.
     */
    private val ranked = """{"Summary":5000,"Number":8,"Data":[{"MemberName":"张三","CardNo":"K01","CardTypeName":"金卡",
        "TotalNumber":3,"TotalRecharge":3000,"TotalPay":900},{"MemberName":"李四"},{"MemberName":"王五"},{"MemberName":"赵六","TotalNumber":2}]}"""

    private fun ranking(channel: Int) = start(AnalyseMemberActivity::class.java,
        Intent(app, AnalyseMemberActivity::class.java).putExtra("key_member_channel", channel)).also { a ->
        settle { a.rows(R.id.rank_vip_rv).size == 4 }
        a.calm()
    }

    /** In the open filter: the card type picked in its own picker, then the filter ensured. */
    private fun filterByCardType(name: String, then: (View) -> Unit = {}) {
        server.reply("/api/Member/GetCardTypeList", types)
        // The filter dialog is kept before the picker opens, since dialog then refers to the
        // picker; settle waits until it does.
        val filter = dialog
        filter.findViewById<View>(R.id.layout_card_type).performClick()
        settle { dialog !== filter }
        pick(name)
        // The picker's own ensure button applies the choice to the filter.
        dialog.findViewById<View>(R.id.view_ensure).performClick()
        settle { true }
        assertEquals(name, filter.findViewById<TextView>(R.id.view_card_type).text.toString())
        // then gets the filter's decor view so the caller can reach its fields before the filter's
        // ensure sends the query.
        then(filter.window!!.decorView)
        filter.findViewById<View>(R.id.view_ensure).performClick()
    }

    @Test
    fun rechargeRankingRowsAndItsFilterOfCardTypeAndNumber() {
        ok("/api/member/rechage/rank", ranked)
        val a = ranking(1)
        val rows = a.rows(R.id.rank_vip_rv)
        val first = rows.row(0)
        assertTrue(first, first.contains("张三") && first.contains("K01") && first.contains("金卡"))
        // 3000.00 is TotalRecharge and 3.00次 is TotalNumber, both shown to two places.
        assertTrue(first, first.contains("累计充值：") && first.contains("3000.00 / 3.00次"))
        // the first three get a medal, the others their rank
        assertTrue(rows.row(3).startsWith("4 赵六"))
        assertTrue(a.shows("充值合计：5000.00") && a.shows("充值次数：8"))
        assertEquals("1", sent("/api/member/rechage/rank").str("PageIndex"))

        a.click(R.id.rank_vip_channel)
        // 银卡 has Id ct2 in the types reply, and the typed 5 is sent as Number.
        filterByCardType("银卡") { it.findViewById<EditText>(R.id.view_num).type("5") }
        val q = sent("/api/member/rechage/rank")
        assertEquals("ct2", q.str("CardTypeId"))
        assertEquals("5", q.str("Number"))
        assertEquals("o1", q.str("OrgId"))
    }

    @Test
    fun eachRankingAsksItsOwnReportAndLabelsItsFigures() {
        ok("/api/member/consume/rank", ranked)
        val consume = ranking(2)
        val row = consume.rows(R.id.rank_vip_rv).row(0)
        // Channel 2 labels TotalPay 900 as the accumulated consumption.
        assertTrue(row, row.contains("累计消费：") && row.contains("900.00 / 3.00次"))
        assertTrue(consume.shows("消费合计：5000.00"))

        ok("/api/member/frequency/rank", ranked)
        val frequency = ranking(3)
        assertTrue(frequency.rows(R.id.rank_vip_rv).row(0).contains("消费次数：3.00次"))
        // Channel 3 hides the statistics block, and no request reaches the recharge endpoint.
        assertEquals(View.GONE, frequency.findViewById<View>(R.id.layout_statistics).visibility)
        assertNull(server.requests.firstOrNull { it.path.contains("rechage") })
    }

    @Test
    fun memberInfoListsCardsFiltersBySilenceAndDials() {
        ok("/api/stored/summary", """{"Total":12,"Balance":900,"Reality":600,"Donate":300}""")
        ok("/api/stored/page", """{"Items":[{"Name":"张三","CardNo":"K01","CardTypeName":"金卡","ExpireTime":"2027-01-01 10:00:00",
            "Balance":500,"SilentDays":40,"CardState":1,"Phone":"13900000000"}]}""")
        val a = start(AnalyseMemberInfoActivity::class.java)
        val rows = a.rows(R.id.rv_content)
        // the summary is the list's header
        settle { rows.row(1).contains("张三") }
        val row = rows.row(1)
        // ExpireTime is shown without seconds, SilentDays 40 as days of silence, and CardState 1
        // as the normal state.
        assertTrue(row, row.contains("张三：K01") && row.contains("沉默40天") && row.contains("正常") && row.contains("2027-01-01 10:00"))
        settle { rows.row(0).contains("12张") }
        assertTrue(rows.row(0).contains("900.00"))
        sent("/api/stored/page")

        a.findViewById<EditText>(R.id.view_search).type("张三")
        a.click(R.id.btn_search)
        assertEquals("张三", sent("/api/stored/page").str("CardNoOrName"))
        a.click(R.id.view_filter)
        dialog.findViewById<EditText>(R.id.view_num).type("30")
        dialog.findViewById<View>(R.id.view_ensure).performClick()
        var q = sent("/api/stored/page")
        // The filter's 30 days is sent together with the keyword from the earlier search.
        assertEquals("30", q.str("SilentDays"))
        assertEquals("张三", q.str("CardNoOrName"))

        // the days left as they were stay when only the card type changes
        a.click(R.id.view_filter)
        // Reopening the filter shows the 30 still in its field.
        assertEquals("30", dialog.findViewById<EditText>(R.id.view_num).text.toString())
        filterByCardType("金卡")
        q = sent("/api/stored/page")
        assertEquals("30", q.str("SilentDays"))
        assertEquals("ct1", q.str("CardTypeId"))

        // The row can be rebound after the reload, so its view holder is awaited before the call
        // button is clicked.
        settle { rows.findViewHolderForAdapterPosition(1) != null }
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.view_call).performClick()
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent carries the row's Phone as a tel: URI.
        assertEquals("tel:13900000000", dial.data.toString())
    }
}
