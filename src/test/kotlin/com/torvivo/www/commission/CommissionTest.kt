/*
 * Drives the commission screens under Robolectric against a stubbed server. Each test logs in as
 * tech or manager, answers /app/tech/comm (and /app/tech/rank) with canned JSON, opens a screen,
 * then reads back both the request body and the row texts drawn. The shared list reply holds a
 * summary and two days, so a loaded list has three rows, header first, and tests wait for those
 * rows before tapping rows or the menu. The tech reaches the list through the home's second tab
 * and the manager through CommissionActivity. The detail and ranking screens are checked through
 * the intents those lists start.
 */
package com.torvivo.www.commission

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionDayModel
import com.torvivo.www.ui.CommissionActivity
import com.torvivo.www.ui.CommissionDetailActivity
import com.torvivo.www.ui.CommissionRankingActivity
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.fragment.CommissionFragment
import com.torvivo.www.ui.fragment.UserProfileManagerFragment
import com.torvivo.www.utils.getShp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The commission overview (tech tab, manager 我的业绩) and the ranking. */
class CommissionTest : AreaTest() {

    /**
     * Summary Comm 88 with clock, card and point parts; day one totals 50 and day two 38, and
     * their card items have types 1 and 2, then 1 and 3, which the totals test relies on.
     */
    private val list = """{"RetCode":0,"RetData":{"Summary":{"Comm":88,"UpClock":{"Turnover":300,"Comm":60},"SellingCard":{},
        "SellingCards":{"Stored":{"Turnover":100,"Comm":10},"Ticket":{"Turnover":50,"Comm":5}},"Total":{"Comm":10},"Point":{"Comm":5}},
        "Days":[{"Day":"2024-05-01","Comm":50,"UpClock":{"Comm":30,"Main":{"Wheel":1}},"SellingCard":{"Items":[{"CardType":1,"OpenNum":2},{"CardType":2,"OpenNum":7}]}},
        {"Day":"2024-05-02","Comm":38,"UpClock":{"Comm":8,"Main":{"Wheel":2}},"SellingCard":{"Items":[{"CardType":1,"RechargeNum":1},{"CardType":3,"OpenNum":1}]}}]}}"""

    /**
     * Stores 2 under the tech's channel key and 3 under the manager's with commit(), so both are
     * written before a screen reads them; the tech tests expect TimeType 2 from this.
     */
    private fun channels() = app.getShp().edit().putInt("key_channel_tech", 2).putInt("key_channel", 3).commit()

    /** The tech home with its commission tab tapped. */
    private fun techTab(): Pair<HomeActivity, CommissionFragment> {
        val home = start(HomeActivity::class.java)
        home.findViewById<View>(R.id.home_2).performClick()
        // The fragment attaches only once the tab click is handled, so wait for its view before
        // single(), which fails on zero or several instances.
        idleUntil { home.supportFragmentManager.fragments.any { it is CommissionFragment && it.view != null } }
        return home to home.supportFragmentManager.fragments.filterIsInstance<CommissionFragment>().single()
    }

    private fun CommissionFragment.rv() = requireView().findViewById<RecyclerView>(R.id.rv_content)

    private fun manager(): CommissionActivity {
        login(manager)
        return start(CommissionActivity::class.java)
    }

    @Test
    fun techSeesTheRangeCommissionOnTheTab() {
        login(tech)
        channels()
        server.reply("/app/tech/comm", list)
        val (home, fragment) = techTab()
        // Index 1 means the tab really opened; the locked-tab test expects 0 instead.
        assertEquals(1, home.findViewById<ViewPager2>(R.id.home_pager).currentItem)
        val rows = rowTexts(fragment.rv(), 3)
        val req = body("/app/tech/comm")
        assertEquals("T07", req.getString("Code"))
        assertEquals(2, req.getInt("TimeType"))
        assertEquals(fragment.sTime, req.getString("STime"))
        // The range starts at midnight, and the sent STime is the fragment's own sTime field.
        assertTrue(req.getString("STime").endsWith(" 00:00:00"))
        // Row texts join a row's views with |; row 0 is the summary header, its clock amount the
        // summary's 60.
        assertTrue(rows[0], rows[0].startsWith("总提成：88.00|上钟提成|¥60.00|主项"))
        assertTrue(rows[1], rows[1].startsWith("2024-05-01|当日提成合计：50.00"))
        assertTrue(rows[2], rows[2].startsWith("2024-05-02|当日提成合计：38.00"))
        // The tech's list offers the ranking; the manager's hides it.
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.view_rank).visibility)
    }

    @Test
    fun theTabStaysClosedWithoutItsCode() {
        // Removing the APP_JSD_CZ_YJ code from the tech's login locks the tab: the click neither
        // moves the pager nor selects the tab.
        login(tech.replace("\"APP_JSD_CZ_YJ\"", ""))
        val home = start(HomeActivity::class.java)
        home.findViewById<View>(R.id.home_2).performClick()
        assertEquals(0, home.findViewById<ViewPager2>(R.id.home_pager).currentItem)
        assertTrue(!home.findViewById<View>(R.id.home_2).isSelected)
    }

    @Test
    fun managerOpensMyPerformanceAndItsDetail() {
        login(manager)
        server.reply("/app/tech/comm", list)
        val home = start(HomeManagerActivity::class.java)
        home.findViewById<View>(R.id.home_manager_5).performClick()
        idleUntil { home.supportFragmentManager.fragments.any { it is UserProfileManagerFragment && it.view != null } }
        val profile = home.supportFragmentManager.fragments.filterIsInstance<UserProfileManagerFragment>().single().requireView()
        // the channel is chosen on the profile
        profile.findViewById<View>(R.id.home_profile_manager_channel_2).performClick()
        profile.findViewById<View>(R.id.home_profile_manager_manager_wdyj).performClick()
        // next gives the activity the last click started, or null; here one must have started.
        val intent = next(home)!!
        assertEquals(CommissionActivity::class.java.name, intent.component?.className)

        val screen = start(CommissionActivity::class.java, intent)
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<CommissionFragment>().single()
        val rows = rowTexts(fragment.rv(), 3)
        val req = body("/app/tech/comm")
        // A manager's load sends M01 where the tech's sends T07, with the same TimeType 2.
        assertEquals("M01", req.getString("Code"))
        assertEquals(2, req.getInt("TimeType"))
        // no clock block and no ranking for a manager
        assertTrue(rows[0], rows[0].startsWith("总提成：88.00|推销提成"))
        assertTrue(rows[1], rows[1].startsWith("2024-05-01|当日提成合计：50.00|业绩|折后业绩|提成|推销"))
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.view_rank).visibility)

        // The menu opens the detail for the whole range: from 0, the request's own times, and a
        // day model whose day text is the date part of each time joined by 至.
        screen.findViewById<View>(R.id.base_menu).performClick()
        val detail = next(screen)!!
        assertEquals(CommissionDetailActivity::class.java.name, detail.component?.className)
        assertEquals(0, detail.getIntExtra("from", -1))
        assertEquals(req.getString("STime"), detail.getStringExtra("sTime"))
        assertEquals(req.getString("ETime"), detail.getStringExtra("eTime"))
        val day = detail.getParcelableExtra<CommissionDayModel>("itemData")!!
        assertEquals(req.getString("STime").take(10) + " 至 " + req.getString("ETime").take(10), day.day)
    }

    @Test
    fun theRangeTotalsAddTheDaysToTheSummary() {
        server.reply("/app/tech/comm", list)
        val screen = manager()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<CommissionFragment>().single()
        // Worked header: card commission 10 + 5 = 15, card turnover 100 + 50 = 150, new cards 2 +
        // 1 = 3 with type 2's 7 left out, and 1 recharge.
        val header = rowTexts(fragment.rv(), 3)[0]
        // card types the summary has (stored, ticket) count; the day's equity card is skipped
        assertTrue(header, header.contains("售卡提成|¥15.00|售卡业绩150.00|新开3张 / 续充1张"))
        assertTrue(header, header.contains("其他提成|¥0.00"))
        screen.findViewById<View>(R.id.base_menu).performClick()
        val day = next(screen)!!.getParcelableExtra<CommissionDayModel>("itemData")!!
        // summary total and point commission, then each day's
        assertEquals(103.0, day.comm!!, 0.001)
        assertEquals(15.0, day.other?.comm!!, 0.001)
        assertEquals(38.0, day.upClock?.comm!!, 0.001)
        assertEquals(3.0, day.upClock?.main?.wheel!!, 0.001)
        // Items merge by card type: type 1 keeps its 2 opens and gains day two's 1 recharge, type
        // 3 keeps its single open, and a missing rechargeNum is read as 0 here.
        assertEquals(listOf(1, 3), day.sellingCard?.items?.map { it.cardType })
        assertEquals(listOf(2.0, 1.0), day.sellingCard?.items?.map { it.openNum })
        assertEquals(listOf(1.0, 0.0), day.sellingCard?.items?.map { it.rechargeNum ?: 0.0 })
    }

    @Test
    fun aFailedLoadShowsTheMessageAndTheDetailWaits() {
        // A 500 with a body that is not JSON makes the load fail and shows the network toast.
        server.reply("/app/tech/comm", "oops", 500)
        val screen = manager()
        idleUntil { toast() == "网络波动，请稍后重试！" }
        // With no data loaded the menu only toasts and starts no screen.
        screen.findViewById<View>(R.id.base_menu).performClick()
        assertEquals("数据加载中，请稍后", toast())
        assertNull(next(screen))
    }

    @Test
    fun aTappedDayRowCollapsesAgain() {
        server.reply("/app/tech/comm", list)
        val fragment = manager().supportFragmentManager.fragments.filterIsInstance<CommissionFragment>().single()
        // Waiting for the header and both days makes sure the adapter data holds the two days.
        rowTexts(fragment.rv(), 3)
        @Suppress("UNCHECKED_CAST")
        val days = { (fragment.rv().adapter as BaseQuickAdapter<CommissionDayModel, *>).data.map { it.isExpanded } }
        // Row i of the list is day i - 1, since row 0 is the header.
        val tap = { i: Int -> rows(fragment.rv())[i].performClick(); idleUntil { true } }
        tap(1)
        assertEquals(listOf(true, false), days())
        tap(1)
        assertEquals(listOf(false, false), days())
        // Opening the second day closes the first, so here only one day is expanded at a time.
        tap(1); tap(2)
        assertEquals(listOf(false, true), days())
    }

    @Test
    fun techRanksOverTheRangeChosenOnTheTab() {
        login(tech)
        channels()
        server.reply("/app/tech/comm", list)
        // Rank 1 and rank 12, one with a money value and one with a count.
        server.reply("/app/tech/rank", """{"RetCode":0,"RetData":[{"Rank":1,"Index":"上钟业绩","Value":1234.5},{"Rank":12,"Index":"点钟数","Value":3}]}""")
        val (home, fragment) = techTab()
        // The first load, before any date button is used.
        val today = body("/app/tech/comm")
        // 昨日: the tab loads again for the new range, once the first load has landed
        rowTexts(fragment.rv(), 3)
        pulled(fragment.requireView().findViewById(R.id.view_refresh))
        (fragment.requireView().findViewById<ViewGroup>(R.id.view_date_time)).getChildAt(1).performClick()
        val yesterday = body("/app/tech/comm")
        // Yesterday's range ends exactly where today's starts.
        assertEquals(yesterday.getString("ETime"), today.getString("STime"))
        fragment.requireView().findViewById<View>(R.id.view_rank).performClick()
        val intent = next(home)!!
        assertEquals(CommissionRankingActivity::class.java.name, intent.component?.className)
        // The ranking gets the range loaded last, not the first one.
        assertEquals(yesterday.getString("STime"), intent.getStringExtra("sTime"))
        assertEquals(yesterday.getString("ETime"), intent.getStringExtra("eTime"))

        val rank = start(CommissionRankingActivity::class.java, intent)
        val req = body("/app/tech/rank")
        assertEquals(yesterday.getString("STime"), req.getString("STime"))
        // The tech's TimeType 2 reaches the rank request too.
        assertEquals(2, req.getInt("TimeType"))
        val rows = rowTexts(rank.findViewById(R.id.simple_rv_vertical), 2)
        // the first three show a medal, the others their number
        assertEquals("上钟业绩|第一名|¥1234.50", rows[0])
        // Rank 12 puts its number in front; values format as ¥1234.50 for 1234.5 and 3.0个 for 3.
        assertEquals("12|点钟数|第十二名|3.0个", rows[1])
    }
}
