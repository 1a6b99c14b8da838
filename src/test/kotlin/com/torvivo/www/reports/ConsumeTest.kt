/*
 * Tests the consumption bill report: the bill list with paging, the summary totals, search under a
 * picked type, the bill-state filter, and the detail screen whose reversal reloads the list.
 * bill() builds one bill's JSON with two payment lines, and bills() answers the list path with the
 * given bills. screen() starts the activity and waits until rows are bound. Each test reads the
 * requests from the initial load with sent() before checking the ones its own actions cause.
 */
package com.torvivo.www.reports

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.ui.AnalyseConsumeActivity
import com.torvivo.www.ui.AnalyseConsumeDetailActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ConsumeTest : ReportTest() {
    private val list = "/api/consume-bills"
    private val summary = "/api/consume-bills/summary"

    /**
     * anti fills IsAnti, which the row shows as reversed; Consume 100 splits into Pay 80 and
     * VirTotal 20, and the payments 50 + 30 make up the 80.
     */
    private fun bill(no: String, anti: Boolean = false) = """{"SettleId":"s$no","SettleNo":"$no","IsAnti":$anti,"Consume":100,
        "RoomCode":"101","CName":"李四","CCode":"C01","OptName":"王敏","OptCode":"001","Pay":80,"VirTotal":20,
        "Payments":[{"Name":"现金","Amount":50},{"Name":"微信","Amount":30}]}"""

    /**
     * Answers the list path with an Items array holding the given bills.
     */
    private fun bills(vararg b: String) = ok(list, """{"Items":[${b.joinToString(",")}]}""")

    private fun screen(): AnalyseConsumeActivity = start(AnalyseConsumeActivity::class.java).also { a ->
        settle { a.rows(R.id.view_list).size > 0 }
        a.calm()
    }

    /** The list scrolled to its end and dragged further up, as a user asks for more. */
    private fun SmartRefreshLayout.pullUp() {
        // Scrolling the inner NestedScrollView to the height of its content puts the list at its
        // end, so the upward drag is read as a request for more rather than as a scroll.
        findViewById<NestedScrollView>(R.id.view_scroll).apply { scrollTo(0, getChildAt(0).height) }
        val x = width / 2f
        val y = height * 0.8f
        val t = SystemClock.uptimeMillis()
        // A touch starts at 80% of the height, moves up 60 px ten times 16 ms apart, and lifts 600
        // px higher at 200 ms.
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        (1..10).forEach { dispatchTouchEvent(MotionEvent.obtain(t, t + it * 16, MotionEvent.ACTION_MOVE, x, y - it * 60f, 0)) }
        dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600f, 0))
    }

    @Test
    fun billsOfTheRangeShowTheirLinesAndOpenTheirDetail() {
        ok(summary, """{"RealAmount":80,"VirAmount":20,"Real":[{"Name":"现金","Amount":50}],"Vir":{"Disc":5}}""")
        bills(bill("S001"))
        val a = screen()
        val range = a.findViewById<DateTimeRangeDarkView>(R.id.view_time_range)
        val q = sent(list)
        // The list request carries the range shown by the picker, page 1 and org o1.
        assertEquals(range.fromDateTime, q.str("STime"))
        assertEquals(range.toDateTime, q.str("ETime"))
        assertEquals("1", q.str("PageIndex"))
        assertEquals("o1", q.str("OrgId"))
        val row = a.rows(R.id.view_list).row(0)
        // the opener is shown with his own code, each payment line with its own amount
        assertTrue(row, row.contains("开单：李四(C01)"))
        assertTrue(row, row.contains("现金50.00 / ") && row.contains("微信30.00"))
        assertTrue(row, row.contains("账单S001") && row.contains("收银：王敏(001)"))
        // The total is awaited because it fills in after the rows.
        settle { a.findViewById<TextView>(R.id.item_total_consume).text == "100.00" }
        // The summary's Vir.Disc of 5 shows as a discount line.
        assertTrue(a.shows("折扣：5.00"))

        a.rows(R.id.view_list).click(0)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(AnalyseConsumeDetailActivity::class.java.name, intent.component?.className)
        // The detail gets the whole bill as a parcelable under the key "model".
        assertEquals("S001", intent.getParcelableExtra<AnalyseConsumeModel>("model")?.settleNo)
    }

    @Test
    fun loadMoreAsksTheNextPageAndARefreshTheFirstAgain() {
        // Every page answers with the same twenty bills, so row counts of 40 and 60 mark pages 2
        // and 3.
        bills(*Array(20) { bill("S$it") })
        val a = screen()
        sent(list); sent(summary)
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.view_refresh)
        refresh.pullUp()
        settle { a.rows(R.id.view_list).size == 40 }
        a.calm()
        assertEquals("2", sent(list).str("PageIndex"))
        refresh.pullUp()
        settle { a.rows(R.id.view_list).size == 60 }
        assertEquals("3", sent(list).str("PageIndex"))
        // the totals do not change with the page
        assertNull(server.takeRequest(summary, 100))

        // A new range starts again at page 1, and the sixty rows are replaced by twenty.
        a.tap("昨日")
        settle { a.rows(R.id.view_list).size == 20 }
        assertEquals("1", sent(list).str("PageIndex"))
    }

    @Test
    fun theKeywordGoesUnderThePickedSearchTypeAndTheBillStateFilters() {
        bills(bill("S001"))
        val a = screen()
        sent(list)
        val search = a.findViewById<EditText>(R.id.item_search_text)
        a.click(R.id.item_search_type)
        // Under the picked type 流水号 the keyword goes to SnNo, and other keys such as RoomCode stay
        // absent.
        pick("流水号")
        search.type("S9")
        a.click(R.id.item_search)
        var q = sent(list)
        assertEquals("S9", q.str("SnNo"))
        assertNull(q.str("RoomCode"))

        // another type clears the text and the keyword kept under the old one
        a.click(R.id.item_search_type)
        pick("开单人")
        assertEquals("", search.text.toString())
        search.type("李")
        a.click(R.id.item_filter)
        // The 反结 filter is sent as State 2 together with the keyword under CName, while SnNo is no
        // longer sent.
        pick("反结")
        q = sent(list)
        assertEquals("李", q.str("CName"))
        assertNull(q.str("SnNo"))
        assertEquals("2", q.str("State"))
        a.payBy(list)
    }

    @Test
    fun aBillReversedInItsDetailReloadsTheList() {
        bills(bill("S001"))
        val a = screen()
        sent(list)
        a.rows(R.id.view_list).click(0)
        val detail = start(AnalyseConsumeDetailActivity::class.java, shadowOf(a).nextStartedActivity)
        // The list reply is swapped before the reversal, so the reload returns the bill marked as
        // reversed.
        bills(bill("S001", anti = true))
        detail.click(R.id.btn_anti)
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the alert sends AntiSettle with SettleId, which bill() builds as "s" plus the
        // bill number.
        assertEquals("sS001", sent("/api/Consume/AntiSettle").str("SettleId"))
        // bus 1018 from the detail: the list asks again and shows the bill reversed
        assertEquals("1", sent(list).str("PageIndex"))
        settle { a.rows(R.id.view_list).row(0).contains("反结") }
        // The detail finishes itself once the reversal is done.
        assertTrue(detail.isFinishing)
    }
}
