/*
 * Drives each commission detail screen against the stub server for one range, 2024-05-01 08:00 to
 * 2024-05-02 08:00, and checks both the JSON a screen sends and what it shows. Each test logs in
 * first, because the request's Code and channel follow the saved user. It then queues a canned
 * reply with server.reply before opening the screen, so the screen's first request gets it. body()
 * runs the looper until a request for the path has gone out, and rowTexts waits for the adapter's
 * item count before joining each row's visible texts with "|". The day detail test also follows
 * clicks into the four sub-detail screens and checks that each one gets the same range.
 */
package com.torvivo.www.commission

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionDayModel
import com.torvivo.www.ui.AchievementCardFragment
import com.torvivo.www.ui.CommissionApportionDetailActivity
import com.torvivo.www.ui.CommissionCardDetailActivity
import com.torvivo.www.ui.CommissionClockDetailActivity
import com.torvivo.www.ui.CommissionDetailActivity
import com.torvivo.www.ui.CommissionRankingActivity
import com.torvivo.www.ui.CommissionSalesDetailActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getShp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The day, clock, sales, card and drinks apportion details. */
class CommissionDetailTest : AreaTest() {

    /**
     * Every screen gets the same range as sTime and eTime extras. The detail screens send it as
     * STime and ETime, and the day detail must hand it on unchanged to each screen it opens.
     */
    private fun intent(cls: Class<*>) = Intent(app, cls).putExtra("sTime", "2024-05-01 08:00:00").putExtra("eTime", "2024-05-02 08:00:00")

    private fun <T : Activity> open(cls: Class<T>): T = start(cls, intent(cls))

    /**
     * Opens a new clock detail and returns the TimeType its request carries, which the channel
     * test compares with the channel saved for the current role.
     */
    private fun clockDetailChannel(): Int {
        open(CommissionClockDetailActivity::class.java)
        return body("/app/tech/up-clock/detail").getInt("TimeType")
    }

    @Test
    fun dayDetailShowsTheSectionsAndOpensTheirDetails() {
        login(manager)
        // The day detail asks for the org settings. Here that request is checked only for carrying
        // OrgId.
        server.reply("/api/Org/GetSysOrgSet", """{"RetCode":0,"RetData":{"SaleCardWay":2}}""")
        // Comm 103 is shown as the day total, although the sections add up to 38 + 12 + 15 + 15 =
        // 80, so the screen takes the item's own Comm and does not sum the sections.
        val item = GSON.fromJson("""{"Day":"2024-05-01 至 2024-05-02","Comm":103,"UpClock":{"Comm":38},
            "Sales":{"Comm":12,"Turnover":200,"Items":[{"ItemName":"足浴","ItemCategory":1,"Turnover":200,"Comm":12,"Wheel":2,"Add":1,"Point":0,"Call":0,"Buy":0}]},
            "SellingCard":{"Comm":15,"Turnover":150,"Items":[{"ItemName":"储值卡","Turnover":100,"Comm":10}]},"Other":{"Comm":15}}""", CommissionDayModel::class.java)
        // putExtra accepts itemData only because CommissionDayModel is Serializable or Parcelable,
        // and from 0 goes along with it.
        val screen = start(CommissionDetailActivity::class.java, intent(CommissionDetailActivity::class.java).putExtra("from", 0).putExtra("itemData", item))
        assertTrue(body("/api/Org/GetSysOrgSet").has("OrgId"))
        // For a manager the other list has exactly two rows, 清房提成 and 酒水分摊, and only the second
        // opens a screen.
        val other = rowTexts(screen.findViewById(R.id.rv_comm_detail_other), 2)
        // a manager's detail has no clock section and no clock bonuses
        assertEquals(listOf("清房提成", "酒水分摊"), other)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.header_comm_detail_clock).visibility)
        assertEquals("2024-05-01 至 2024-05-02", text(screen, R.id.view_day))
        assertEquals("当日提成合计：103.00", text(screen, R.id.view_commission))
        // The reply's Sales has no discounted turnover, so 折后业绩 shows 0.00, while the amount is
        // Comm 12 and 推销业绩 is Turnover 200.
        assertEquals("12.00|推销业绩：200.00|折后业绩：0.00", "${text(screen, R.id.view_sales_amount)}|${text(screen, R.id.view_sales_total_performance)}|${text(screen, R.id.view_sales_total_performance_disc)}")
        assertEquals("15.00|总业绩：150.00|15.00", "${text(screen, R.id.view_card_amount)}|${text(screen, R.id.view_card_total_performance)}|${text(screen, R.id.view_other_amount)}")
        val sales = rowTexts(screen.findViewById(R.id.rv_comm_detail_sales), 1)[0]
        // Quantity is Wheel plus Add, 2 + 1 = 3.0, with the parts in brackets. startsWith leaves
        // the row's later texts unchecked.
        assertTrue(sales, sales.startsWith("足浴（200.00）|¥12.00|数量：3.0(轮2.0,加1.0)|业绩金额：200.00"))
        assertEquals(listOf("储值卡（100.00）|¥10.00"), rowTexts(screen.findViewById(R.id.rv_comm_detail_card), 1))

        // next() pops the latest started intent, and the !! fails the test if a click starts no
        // screen, so each click must start one.
        val opened = listOf(
            screen.findViewById<View>(R.id.layout_comm_detail_clock),
            screen.findViewById(R.id.layout_comm_detail_sales),
            screen.findViewById(R.id.layout_comm_detail_card),
            rows(screen.findViewById(R.id.rv_comm_detail_other))[1],
        ).map { it.performClick(); next(screen)!! }
        assertEquals(listOf(CommissionClockDetailActivity::class.java, CommissionSalesDetailActivity::class.java,
            CommissionCardDetailActivity::class.java, CommissionApportionDetailActivity::class.java).map { it.name },
            opened.map { it.component?.className })
        // All four opened screens carry the day detail's own sTime and eTime, not a range of their
        // own.
        opened.forEach {
            assertEquals("2024-05-01 08:00:00", it.getStringExtra("sTime"))
            assertEquals("2024-05-02 08:00:00", it.getStringExtra("eTime"))
        }
        // 清房提成 opens nothing
        rows(screen.findViewById(R.id.rv_comm_detail_other))[0].performClick()
        // Null here means the click on the first row started nothing.
        assertNull(next(screen))
        // a section's header folds its block
        screen.findViewById<View>(R.id.header_comm_detail_sales).performClick()
        // The header only hides its block, so the block stays in the layout with visibility GONE.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_comm_detail_sales).visibility)
    }

    @Test
    fun clockDetailListsTheRangeClocks() {
        login(manager)
        // Total 3 and AddWork 1 feed the two totals. The second item has no SettleTime, Comm or
        // Turnover, only AddClockDesc and AddClockTypeComm.
        server.reply("/app/tech/up-clock/detail", """{"RetCode":0,"RetData":{"Total":3,"AddWork":1,"Items":[
            {"ClockType":2,"ItemName":"足浴","RoomCode":"101","SettleTime":"2024-05-01 10:00","Comm":30,"Turnover":198},
            {"ClockType":4,"ItemName":"推拿","RoomCode":"102","AddClockDesc":"加钟","AddClockTypeComm":5}]}}""")
        val screen = open(CommissionClockDetailActivity::class.java)
        val req = body("/app/tech/up-clock/detail")
        // ClockType 0 is sent, and Code M01 is the logged-in manager's Code.
        assertEquals("2024-05-01 08:00:00|2024-05-02 08:00:00|0|M01", "${req.getString("STime")}|${req.getString("ETime")}|${req.getInt("ClockType")}|${req.getString("Code")}")
        val rows = rowTexts(screen.findViewById(R.id.rv_content), 2)
        assertEquals("2024-05-01 08:00:00 - 2024-05-02 08:00:00", text(screen, R.id.view_time_range))
        assertEquals("上钟合计：3个|其中加班：1个", "${text(screen, R.id.view_total_clock)}|${text(screen, R.id.view_total_over)}")
        assertTrue(rows[0], rows[0].startsWith("足浴|¥30.00|房间：101|2024-05-01 10:00|业绩金额：198.00"))
        // only an added clock shows its type's commission
        assertFalse(rows[0], rows[0].contains("加钟提成"))
        // The added clock's row ends with 加钟提成 followed by AddClockTypeComm, 5 shown as 5.00.
        assertTrue(rows[1], rows[1].endsWith("加钟提成5.00"))
    }

    @Test
    fun clockDetailReadsTheChannelOfTheUsersRole() {
        // Both channels live in the same prefs, and only the saved user changes between the two
        // logins: key_channel_tech 1 is read for a technician, key_channel 2 otherwise.
        app.getShp().edit().putInt("key_channel_tech", 1).putInt("key_channel", 2).commit()
        login(manager)
        assertEquals(2, clockDetailChannel())
        login(tech)
        assertEquals(1, clockDetailChannel())
    }

    @Test
    fun salesDetailListsTheRangeSales() {
        login(manager)
        server.reply("/app/tech/sales/detail", """{"RetCode":0,"RetData":[{"ItemCategory":3,"ItemName":"可乐","RoomCode":"101",
            "HandCardCode":"A1","CTime":"2024-05-01 10:00","Commission":2,"Turnover":10,"Income":9}]}""")
        val screen = open(CommissionSalesDetailActivity::class.java)
        val req = body("/app/tech/sales/detail")
        // No channel is saved in this test, and the sales request sends TimeType 1. The row shows
        // no 手牌 line even though the reply has HandCardCode A1.
        assertEquals("2024-05-01 08:00:00|1", "${req.getString("STime")}|${req.getInt("TimeType")}")
        // no hand card line where rooms are used
        assertEquals(listOf("可乐|¥2.00|房间：101|业绩金额：10.00|折后业绩：9.00|2024-05-01 10:00"), rowTexts(screen.findViewById(R.id.rv_content), 1))
    }

    @Test
    fun cardDetailSplitsTheCardsByTab() {
        login(manager)
        // key_channel 1 is what the card request sends as TimeChannel, as checked at the end of
        // the test.
        app.getShp().edit().putInt("key_channel", 1).commit()
        server.reply("/api/APP_V2/Get_SaleCard_TC", """{"RetCode":0,"SumTCTotal":30,"SumTCNewCard":20,"SumTCRecharge":10,"SaleCardTCList":[
            {"IsNewCard":true,"SnNo":"KK01","Turnover":300,"OptTime":"2024-05-01 10:00:00"},{"IsNewCard":false,"SnNo":"KK02","Turnover":200,"OptTime":"2024-05-01 11:00:00"}]}""")
        val screen = open(CommissionCardDetailActivity::class.java)
        val tabs = screen.findViewById<TabLayout>(R.id.commission_card_tab)
        assertEquals(listOf("全部", "开卡", "续充"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        // 全部 keeps every card, 开卡 the new ones, 续充 the rest
        val shown = (0..2).map { i ->
            tabs.getTabAt(i)!!.select()
            // The tabs create their pages lazily, so the test waits for a fragment whose type
            // equals the tab index and whose view exists before reading it.
            idleUntil { screen.supportFragmentManager.fragments.any { it is AchievementCardFragment && it.type == i && it.view != null } }
            val page = screen.supportFragmentManager.fragments.filterIsInstance<AchievementCardFragment>().first { it.type == i }.requireView()
            val rv = page.findViewById<RecyclerView>(R.id.tc_rv)
            idleUntil { rv.adapter != null }
            // Only the 全部 page shows the sums: SumTCTotal 30, SumTCNewCard 20 and SumTCRecharge
            // 10, each written with ￥ and two decimals.
            if (i == 0) assertEquals("2024-05-01 08:00:00|共计：￥30.00|开卡提成合计：￥20.00|续充提成合计：￥10.00",
                listOf(R.id.tc_clock_date, R.id.tc_clock_tc_total, R.id.tc_clock_tc_item, R.id.tc_clock_tc_add_work).joinToString("|") { page.findViewById<TextView>(it).text })
            rows(rv).map { texts(it) }
        }
        val kk01 = "KK01|2024-05-01 10:00:00|业绩300.00"
        val kk02 = "KK02|2024-05-01 11:00:00|业绩200.00"
        // KK01 has IsNewCard true, so it shows under 开卡. KK02 has false, so it shows under 续充. 全部
        // keeps both in reply order.
        assertEquals(listOf(listOf(kk01, kk02), listOf(kk01), listOf(kk02)), shown)
        // The request went out when the screen opened. body() only finds it in the server's log,
        // so reading it after the tabs still works.
        val req = body("/api/APP_V2/Get_SaleCard_TC")
        assertEquals("2024-05-01 08:00:00|2024-05-02 08:00:00|1", "${req.getString("STime")}|${req.getString("ETime")}|${req.getInt("TimeChannel")}")
    }

    @Test
    fun apportionDetailListsTheSharedDrinks() {
        login(manager)
        server.reply("/app/tech/share/detail", """{"RetCode":0,"RetData":[{"SettleNo":"JZ001","ItemName":"可乐","Count":2,"Comm":3,
            "RoomCode":"101","HandCardCode":"A1","CTime":"2024-05-01 10:00"}]}""")
        val screen = open(CommissionApportionDetailActivity::class.java)
        // STime in the request is the sTime extra unchanged.
        assertEquals("2024-05-01 08:00:00", body("/app/tech/share/detail").getString("STime"))
        val row = rowTexts(screen.findViewById(R.id.simple_rv_vertical), 1)[0]
        // Count 2 is shown as "可乐*2.0", and Comm 3 as ¥3.00.
        assertTrue(row, row.contains("可乐*2.0") && row.contains("¥3.00") && row.contains("房间：101") && row.contains("JZ001"))
        // Although the reply has HandCardCode A1, the row shows no 手牌 text.
        assertFalse(row, row.contains("手牌"))
    }

    @Test
    fun aRefusedDetailShowsTheServersMessageAndNoList() {
        login(manager)
        // Each screen gets RetCode 1 with a message naming its path, so each toast is told apart
        // from the previous one.
        listOf(
            Triple("/app/tech/rank", CommissionRankingActivity::class.java, R.id.simple_rv_vertical),
            Triple("/app/tech/sales/detail", CommissionSalesDetailActivity::class.java, R.id.rv_content),
            Triple("/app/tech/share/detail", CommissionApportionDetailActivity::class.java, R.id.simple_rv_vertical),
        ).forEach { (path, cls, list) ->
            server.reply(path, """{"RetCode":1,"RetMsg":"无权查看$path"}""")
            val screen = open(cls)
            // A refused reply shows RetMsg as a toast.
            idleUntil { toast() == "无权查看$path" }
            // A refused reply never sets an adapter, so the list stays without one instead of
            // holding an empty list.
            assertNull(screen.findViewById<RecyclerView>(list).adapter)
        }
    }
}
