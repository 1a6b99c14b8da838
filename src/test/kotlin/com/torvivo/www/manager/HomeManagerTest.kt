/*
 * Starts the manager home the way the app does and checks what it sets up and opens. home()
 * asserts that MainActivity starts HomeManagerActivity, then starts that same intent. The tests
 * cover the clock service and store settings loaded at start, the socket frames asking for rooms,
 * technicians and hand cards, each tile's screen and extras under its granted code, and the notice
 * marquee, waiting badge and pulled figures fed by socket replies and one HTTP endpoint.
 */
package com.torvivo.www.manager

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.socket.ClockService
import com.torvivo.www.ui.AuthManagerActivity
import com.torvivo.www.ui.BillRoomChooseActivity
import com.torvivo.www.ui.CashHandoverActivity
import com.torvivo.www.ui.EqualityOrderActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.MainActivity
import com.torvivo.www.ui.MemberCardActivity
import com.torvivo.www.ui.ReservationSearchActivity
import com.torvivo.www.ui.RoomManagerActivity
import com.torvivo.www.ui.ServiceNoticeActivity
import com.torvivo.www.ui.TechAssignActivity
import com.torvivo.www.ui.view.marquee.XMarqueeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeManagerTest : ManagerTest() {

    private fun home(): HomeManagerActivity {
        val main = start(MainActivity::class.java)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(HomeManagerActivity::class.java.name, intent.component?.className)
        return start(HomeManagerActivity::class.java, intent)
    }

    @Test
    fun aSavedManagerStartsTheManagerHomeWithItsServiceSettingsAndRoomPicker() {
        manager()
        // The settings reply ends up in the shared sysOrgSet, which the test waits on.
        server.reply("/api/Org/GetOrgSetList", """{"RetCode":0,"RetData":[{"IsHandPlate":true}]}""")
        val home = home()
        assertEquals(ClockService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        until { sysOrgSet?.isHandPlate == true }
        body("/api/Person/GetAppReptCorsOrgAuthList") // the stores whose reports the user may read
        // the boards' repositories ask the socket for rooms, technicians and hand cards
        fun asked(type: Int) = server.frames.count { Regex("\"RequestType\":$type\\D") in it }
        until { asked(1) > 0 && asked(2) > 0 && asked(9) > 0 }

        // the centre tab opens the room picker, which asks for the rooms again
        val rooms = asked(1)
        // The count taken before the tap proves a new type 1 frame is sent after the picker opens.
        home.find<View>(R.id.home_manager_3).click()
        assertTrue("选择房间" in dialogView().texts())
        until { asked(1) > rooms }
    }

    @Test
    fun eachTileOpensItsScreenUnderItsCode() {
        // The codes granted here open every tile checked below; APP_LPCP is left out on purpose.
        manager("APP_LP_FJ", "APP_JS", "APP_HY", "APP_YY", "APP_JZ", "APP_XD", "APP_FW", "APP_SQ", "APP_JJB", "APP_ZFGL")
        val home = home()
        val grid = home.find<RecyclerView>(R.id.home_manager_fun_rv)
        // Taps the tile and returns the intent it started, or null when nothing started.
        fun tile(name: String) = grid.row(name).click().let { nextStarted() }
        fun check(name: String, cls: Class<*>, vararg extras: Pair<String, Any?>) {
            val intent = tile(name)!!
            assertEquals(name, cls.name, intent.component?.className)
            // Each expected extra must match; a null value asserts the extra is absent, as for
            // 消费结账's position.
            extras.forEach { (k, v) -> assertEquals("$name $k", v, intent.extras?.get(k)) }
        }
        check("房间", RoomManagerActivity::class.java, "position" to 0)
        check("技师状态", RoomManagerActivity::class.java, "position" to 1)
        check("会员管理", MemberCardActivity::class.java, "from" to 0)
        check("预约管理", ReservationSearchActivity::class.java, "hp" to false)
        check("消费结账", BillRoomChooseActivity::class.java, "sign" to "consump-select", "position" to null)
        check("新增消费", BillRoomChooseActivity::class.java, "sign" to "consump-select", "position" to 0)
        check("服务通知", ServiceNoticeActivity::class.java)
        check("授权管理", AuthManagerActivity::class.java)
        check("收银交班", CashHandoverActivity::class.java)
        check("钟房安排", TechAssignActivity::class.java)
        // without APP_LPCP the linked rooms stay shut
        assertNull(tile("联房"))
        // A tile whose code is missing starts nothing and toasts the no-permission message.
        assertEquals("暂无权限，请联系管理员", toast())
        home.find<View>(R.id.top_1).click()
        assertEquals(EqualityOrderActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun noticesFillTheMarqueeTheWaitingSetsTheBadgeAndAPullLoadsTheFigures() {
        manager()
        // Socket replies by request type: 3 and 4 give the notices the marquee shows, 38 the
        // waiting list whose size the badge shows.
        server.reply(3, """[{"RoomCode":"301","CTime":"2024-05-01 10:20:30"}]""")
        server.reply(4, """[{"GroupKey":{"RoomCode":"402","CTime":"2024-05-01 11:00:00"},"NoticeList":[{"ItemName":"果盘"}]}]""")
        server.reply(38, """{"WaitTechList":[{"RoomCode":"301"},{"RoomCode":"302"}]}""")
        // Passenger comes as a string and Attendance as a number; both reach the top texts after a
        // pull.
        server.reply("/api/master/passenger-attendance", """{"RetCode":200,"RetData":{"Passenger":"12","Attendance":7}}""")
        val home = home()
        // The figures request carries the store Id o1 as the orgId query parameter.
        assertEquals("o1", server.takeRequest("/api/master/passenger-attendance")!!.path.substringAfter("orgId="))

        val badge = home.find<TextView>(R.id.dengwei_badge)
        until { badge.visibility == View.VISIBLE }
        assertEquals("2", badge.text.toString())
        val marquee = home.find<XMarqueeView>(R.id.home_manager_news_rv)
        until { marquee.childCount == 2 }
        assertEquals(View.VISIBLE, home.find<View>(R.id.home_manager_news_dot).visibility)
        // Each marquee row is its type text followed by its content, giving 上钟提醒301 and
        // 服务提醒房间【402】果盘.
        val rows = (0 until 2).map { i -> marquee.getChildAt(i).let { it.find<TextView>(R.id.item_home_manager_news_type).text.toString() + it.find<TextView>(R.id.item_home_manager_news_content).text } }
        assertTrue(rows.toString(), "上钟提醒301" in rows && "服务提醒房间【402】果盘" in rows)

        // the waiting list is asked again on bus 1011; an empty one hides the badge
        server.reply(38, """{"WaitTechList":[]}""")
        // Sending 1011 on the app bus makes the home ask for type 38 again.
        app.bus.send(1011, null)
        until { badge.visibility == View.GONE }

        val refresh = home.find<SwipeRefreshLayout>(R.id.view_refresh)
        // Setting isRefreshing doesn't call the listener, so the test reads the private mListener
        // by reflection and calls onRefresh itself; the refresh must then end.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        until { !refresh.isRefreshing }
        // The figures are written after the label with four spaces.
        assertEquals("当时客流    12", home.find<TextView>(R.id.tv_top_2).text.toString())
        assertEquals("技师出勤    7", home.find<TextView>(R.id.tv_top_3).text.toString())
    }
}
