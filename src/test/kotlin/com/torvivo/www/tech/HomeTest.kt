/*
 * Exercises the technician's HomeActivity under Robolectric. Each test logs in through loginTech
 * with a list of permission codes, gets its clocks as socket frames, and often starts the clock
 * service first. It then checks what the home fragment shows, which activity a tap starts and with
 * which extras, and which socket frames or HTTP bodies go out. The helpers read the fragment's
 * view and push clocks followed by pass(1000), so the screen has caught up before assertions run.
 */
package com.torvivo.www.tech

import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torvivo.www.R
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.service.ServiceHuawei
import com.torvivo.www.socket.ClockService
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.ExtendTime2Activity
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.MemberCardActivity
import com.torvivo.www.ui.PayActivity
import com.torvivo.www.ui.ReservationSearchActivity
import com.torvivo.www.ui.ServiceChangeActivity
import com.torvivo.www.ui.TechChangeRoomActivity
import com.torvivo.www.ui.fragment.MsgFragment
import com.torvivo.www.ui.view.TechRoomConsumeDescActivity
import com.torvivo.www.utils.formatDate
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeTest : TechTest() {

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each tap is followed by
     * one call and intents pair with taps in order.
     */
    private fun HomeActivity.next(): Intent? = shadowOf(this).nextStartedActivity

    /**
     * home is a fragment, so views are looked up in its view rather than the activity's.
     */
    private fun HomeActivity.view(): View = home.requireView()

    /**
     * Pushes the clocks through push8, then calls pass(1000) so the home shows them before the
     * caller asserts.
     */
    private fun HomeActivity.clocks(vararg clocks: String) {
        push8(*clocks)
        pass(1000)
    }

    @Test
    fun shellStartsTheServicesLoadsTheStoreAndGuardsTheCommissionTab() {
        // IsHandPlate in this reply is what the test later finds on sysOrgSet, proving the store
        // settings were loaded and kept.
        server.reply("/api/Org/GetOrgSetList", """{"RetCode":0,"RetData":[{"IsHandPlate":true}]}""")
        loginTech(""""APP_JSD_CZ_YJ"""")
        val activity = startHome()
        // the clock service and the push service start; the store's settings are kept
        assertEquals(ClockService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(ServiceHuawei::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        idleUntil { sysOrgSet?.isHandPlate == true }
        // 业绩 needs APP_JSD_CZ_YJ among the temporary grants: here only the role holds it
        val pager = activity.findViewById<ViewPager2>(R.id.home_pager)
        activity.findViewById<View>(R.id.home_2).performClick()
        assertEquals(0, pager.currentItem)
        // home_4 leads to pager index 2 and is marked selected, while the refused home_2 left the
        // pager on index 0.
        activity.findViewById<View>(R.id.home_4).performClick()
        assertEquals(2, pager.currentItem)
        assertTrue(activity.findViewById<View>(R.id.home_4).isSelected)
    }

    @Test
    fun firstRunsShowTheGuideThenAskForDoNotDisturbThenForBattery() {
        loginTech()
        val first = startHome()
        // the first run explains the settings, then guides to 我的
        assertEquals("APP配置优化", latestDialog!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
        (latestDialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // pass(0) after each dialog button lets the click's posted work run before the next step.
        pass(0)
        first.findViewById<View>(R.id.next_guide_page).performClick()
        // The guide's next button lands on pager index 3.
        assertEquals(3, first.findViewById<ViewPager2>(R.id.home_pager).currentItem)
        // the second run asks for the do-not-disturb access, through its settings screen
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NOTIFICATION_POLICY)
        // firstGuide is reset to null before each later start. The three starts then show, in
        // turn, the first-run guide, the do-not-disturb request and the battery request.
        app.firstGuide = null
        val second = startHome()
        assertEquals("请给与APP自动打开勿扰模式的权限", latestMessage)
        (latestDialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        pass(0)
        // Accepting opens the system screen for notification policy access, identified by the
        // intent's action.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(second).nextStartedActivity.action)
        // later runs ask to leave the app out of battery optimization
        app.firstGuide = null
        startHome()
        assertEquals("关闭电池优化，避免后台运行失去网络", latestMessage)
    }

    @Test
    fun messagesTabListsThePersonsMessages() {
        server.reply("/api/Person/GetPersonMessageList", """{"RetCode":0,"RetData":[{"MsgType":1,"Content":"102房加钟","CTime":"2024-05-01 10:00:00"}]}""")
        loginTech()
        val activity = startHome()
        activity.findViewById<View>(R.id.home_4).performClick()
        // the messages page lists the person's messages
        idleUntil { activity.supportFragmentManager.fragments.any { it is MsgFragment && it.view?.findText("102房加钟") != null } }
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MsgFragment>().first().requireView()
        assertEquals("2024-05-01 10:00:00", page.text(R.id.item_msg_time))
        assertTrue(server.takeRequest("/api/Person/GetPersonMessageList")!!.body.contains("\"PersonId\":\"p1\""))
    }

    @Test
    fun functionGridStartsItsScreens() {
        // Only recharge, checkout and billing codes are granted. The reservation and free-order
        // tiles tapped below open without any code from this list.
        loginTech(""""APP_JSD_CZ_CZ","APP_JSD_CZ_JZ","APP_JSD_CZ_KD"""")
        startClockService()
        val activity = startHome()
        // c1 in room 201 is waiting and c2 in room 203 is running. The checkout and room tiles
        // both follow the running clock, so they get c2 and 203.
        activity.clocks(clock("1", 2, "201", wait = -1.0), clock("2", 3, "203", start = -10.0, end = 50.0))
        val grid = activity.view().findViewById<RecyclerView>(R.id.home_fun_rv)
        // each tile starts its screen with what it needs
        grid.clickText("会员充值")
        activity.next()!!.let { assertEquals(MemberCardActivity::class.java.name, it.component!!.className); assertEquals(1, it.getIntExtra("from", 0)) }
        grid.clickText("消费结账")
        activity.next()!!.let { assertEquals(PayActivity::class.java.name, it.component!!.className); assertEquals("c2", it.getStringExtra("id")) }
        grid.clickText("房间消费")
        activity.next()!!.let { assertEquals(TechRoomConsumeDescActivity::class.java.name, it.component!!.className); assertEquals("203", it.getStringExtra("id")) }
        grid.clickText("我的预约")
        // The reservation screen gets the technician's code 101 as tc. Free ordering, on the next
        // tap, gets no extras at all.
        activity.next()!!.let { assertEquals(ReservationSearchActivity::class.java.name, it.component!!.className); assertEquals("101", it.getStringExtra("tc")) }
        grid.clickText("自由开单")
        activity.next()!!.let { assertEquals(ConsumeAddActivity::class.java.name, it.component!!.className); assertNull(it.extras) }
    }

    @Test
    fun roomConsumptionOpensTheRunningThenTheWaitingThenTheEndedRoom() {
        loginTech()
        startClockService()
        val activity = startHome()
        val grid = activity.view().findViewById<RecyclerView>(R.id.home_fun_rv)
        // 消费结账 needs APP_JSD_CZ_JZ
        grid.clickText("消费结账")
        assertEquals("暂无权限，请联系管理员", ShadowToast.getTextOfLatestToast())
        grid.clickText("房间消费")
        assertEquals("暂无房间消费消息", ShadowToast.getTextOfLatestToast())
        assertNull(activity.next())
        // 301 is in state 4 and 302 in state 2, so the waiting room 302 wins. Once only 301
        // remains, that ended room opens instead.
        activity.clocks(clock("1", 4, "301", start = -90.0), clock("2", 2, "302", wait = -1.0))
        grid.clickText("房间消费")
        assertEquals("302", activity.next()!!.getStringExtra("id"))
        activity.clocks(clock("1", 4, "301", start = -90.0))
        grid.clickText("房间消费")
        assertEquals("301", activity.next()!!.getStringExtra("id"))
    }

    @Test
    fun todayBlockShowsTheDaysCommission() {
        server.reply("/app/tech/today/comm", """{"RetCode":0,"RetData":86.5}""")
        loginTech(""""APP_JSD_CZ_YJ"""")
        val activity = startHome()
        // the popup over the today block asks for the day's commission
        activity.view().findViewById<View>(R.id.ll_today).performClick()
        // The day's commission 86.5 is shown with two decimals, as 86.50元.
        idleUntil { latestDialog?.findViewById<android.widget.TextView>(R.id.popup_yj_today)?.text == "86.50元" }
        val today = formatDate("yyyy-MM-dd", Date())
        val body = server.takeRequest("/app/tech/today/comm")!!.body
        // The request spans today from 00:00:00 to 23:59:59 in yyyy-MM-dd form, for code 101.
        assertTrue(body, body.contains("\"STime\":\"$today 00:00:00\"") && body.contains("\"ETime\":\"$today 23:59:59\"") && body.contains("\"Code\":\"101\""))
    }

    @Test
    fun figuresCardAndRoomsComeFromTheServerAndTheSocket() {
        server.reply("/api/Person/GetPersonDetailed", """{"RetCode":0,"RetData":{"TodayOutput":320.0,"MonthCommission":4500.5}}""")
        server.reply("/api/Room/GetClockDeskRoom", """{"RetCode":0,"RetData":{"HaoKaCode":"K88","BCount":2}}""")
        loginTech()
        startClockService()
        val activity = startHome()
        val view = activity.view()
        // today's output, the month's commission and the card of the room
        idleUntil { view.text(R.id.home_card_code_tv) == "K88 (会员卡)" }
        // TodayOutput 320.0 and MonthCommission 4500.5 from GetPersonDetailed are shown as plain
        // numbers plus 元. BCount 2 from GetClockDeskRoom fills the return-count line.
        assertEquals("320.0元", view.text(R.id.home_btn_yj))
        assertEquals("4500.5元", view.text(R.id.home_btn_yj2))
        assertEquals("回钟次数: 2", view.text(R.id.home_card_type_tv))
        assertTrue(server.lastBody("/api/Room/GetClockDeskRoom")!!.contains("\"TechCode\":\"101\""))
        // socket 8: the clock rows
        activity.clocks(clock("1", 3, "102", start = -10.0, end = 50.0))
        val rooms = view.findViewById<RecyclerView>(R.id.home_rooms_rv)
        idleUntil { rooms.findText("102") != null }
        assertEquals("足疗1 轮钟", rooms.text(R.id.item_home_room_item))
        assertEquals("进行中", rooms.text(R.id.item_home_room_state))
        // socket 2: the own state shows when no clock is waiting or running (3: circled)
        server.push(2, """[{"Id":"p1","Code":"101","PersonState":3}]""")
        // The only clock is in state 4 and ended ten minutes ago. The status therefore falls back
        // to the pushed PersonState 3, with pass(1000) repeated until it shows.
        activity.clocks(clock("1", 4, "102", start = -70.0, end = -10.0))
        idleUntil { pass(1000); view.text(R.id.home_btn_status) == "已圈牌" }

        // socket 90 asks for the lists again
        server.frames.clear()
        // frames was cleared just before, so the type-90 push is answered by exactly the frames of
        // types 1, 2, 8 and 9 counted here.
        pushed(90, "null")
        idleUntil { server.frames.size >= 4 }
        assertEquals(setOf(1, 2, 8, 9), sentTypes().toSet())
        // a pull reloads; a failed card request clears the card
        server.reply("/api/Room/GetClockDeskRoom", """{"RetCode":1,"RetMsg":"无房间"}""")
        // After a failed GetClockDeskRoom, loadData leaves the card code empty.
        activity.home.loadData()
        idleUntil { view.text(R.id.home_card_code_tv) == "" }
    }

    @Test
    fun clockButtonStartsPutsOffAndEndsTheClock() {
        loginTech(""""APP_JSD_CZ_BZ"""")
        startClockService()
        val activity = startHome()
        val view = activity.view()
        val button = view.findViewById<View>(R.id.home_btn)
        // idle: nothing to do, no current-clock actions
        pass(1000)
        assertEquals("暂无安排", view.text(R.id.home_btn_status))
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_jishi).visibility)

        // waiting → the dialog; 上钟 sends the start with the clock's start time
        activity.clocks(clock("1", 2, "102", start = 1.0, wait = -2.0))
        assertEquals("未上钟", view.text(R.id.home_btn_status))
        // The set allows one second on either side of 02:00, so a timer tick during the test does
        // not fail it.
        assertTrue(view.text(R.id.home_btn_time) in setOf("01:59", "02:00", "02:01"))
        button.performClick()
        assertEquals("房间：102", latestDialog!!.findViewById<android.widget.TextView>(R.id.dialog_clock_up_room).text)
        server.frames.clear()
        latestDialog!!.findViewById<View>(R.id.dialog_clock_up_start).performClick()
        idleUntil { server.frames.isNotEmpty() }
        // frames was cleared before 上钟. The start is therefore frame 0 (RequestType 10 with
        // sTime), the 30-minute put-off is frame 1 (RequestType 13 with Data "30"), and each 下钟
        // adds the next frame (RequestType 11).
        assertTrue(server.frames[0], server.frames[0].contains("\"RequestType\":10") && server.frames[0].contains("sTime"))
        // 延后 puts it off 30 minutes
        button.performClick()
        latestDialog!!.findViewById<View>(R.id.dialog_clock_up_delay).performClick()
        idleUntil { server.frames.size == 2 }
        assertTrue(server.frames[1], server.frames[1].contains("\"RequestType\":13") && server.frames[1].contains("\"Data\":\"30\""))

        // running → 下钟; overtime → red, 下钟 too
        activity.clocks(clock("1", 3, "102", start = -10.0, end = 50.0))
        assertEquals("待下钟", view.text(R.id.home_btn_status))
        button.performClick()
        idleUntil { server.frames.size == 3 }
        assertTrue(server.frames[2].contains("\"RequestType\":11"))
        // An end ten minutes past turns the status to 已超时, and the tap still sends a fourth frame.
        activity.clocks(clock("1", 3, "102", start = -70.0, end = -10.0))
        assertEquals("已超时", view.text(R.id.home_btn_status))
        button.performClick()
        idleUntil { server.frames.size == 4 }
    }

    @Test
    fun clockDialogChangesTheItemOnlyWithTheRightForThePriceDirection() {
        // 修脚 at 98.0 is cheaper than the clock's 足疗1, and 精油SPA at 298.0 is dearer. Only
        // APP_JSD_CZ_HXM, the right for the dearer direction, is granted.
        server.reply("/api/Person/GetPersonItemList", """{"RetCode":0,"RetData":[{"Id":"a","Name":"修脚","WheelPrice":98.0,"WheelDuration":40},
            {"Id":"b","Name":"精油SPA","WheelPrice":298.0,"WheelDuration":90}]}""")
        loginTech(""""APP_JSD_CZ_BZ","APP_JSD_CZ_HXM"""")
        startClockService()
        val activity = startHome()
        activity.clocks(clock("1", 2, "102", wait = -2.0))
        activity.view().findViewById<View>(R.id.home_btn).performClick()
        val clockUp = latestDialog!!
        // Opens the item picker from the clock dialog, which makes the picker the latest dialog.
        // It waits for the list to show the named item, then taps it.
        fun pick(name: String) {
            clockUp.findViewById<View>(R.id.dialog_clock_up_item).performClick()
            val picker = latestDialog!!
            idleUntil { picker.findViewById<View>(R.id.picker_item_rv).findText(name) != null }
            picker.findViewById<View>(R.id.picker_item_rv).clickText(name)
        }
        // a cheaper item needs APP_JSD_CZ_GDH: refused, the item stays
        pick("修脚")
        assertEquals("暂无高价项目换低价项目的权限", latestMessage)
        assertEquals("足疗1", clockUp.findViewById<TextView>(R.id.dialog_clock_up_item).text)
        // a dearer one needs APP_JSD_CZ_HXM, held: the dialog shows it
        pick("精油SPA")
        assertEquals("精油SPA", clockUp.findViewById<TextView>(R.id.dialog_clock_up_item).text)
        // The dialog takes the picked item's WheelDuration, 90, for its duration text.
        assertEquals("90分钟", clockUp.findViewById<TextView>(R.id.dialog_clock_up_during).text)
        assertTrue(server.lastBody("/api/Person/GetPersonItemList")!!.contains("\"TechCode\":\"101\""))
    }

    @Test
    fun currentClockActionsStartTheirScreens() {
        // changeItemDuration = 10 makes this store forbid changing the item in the first 10
        // minutes after a clock starts.
        loginTech(""""APP_JSD_CZ_HXM","APP_JSD_CZ_JD","APP_JSD_CZ_XD","APP_JSD_CZ_ZZXD","APP_JSD_CZ_HFJ"""", changeItemDuration = 10)
        startClockService()
        val activity = startHome()
        val view = activity.view()
        // Taps the control and returns the intent it started, or null if the tap was refused.
        fun tap(id: Int): Intent? { view.findViewById<View>(id).performClick(); return shadowOf(activity).nextStartedActivity }
        // a clock started 5 minutes ago can't change its item yet (10 minutes in this store)
        activity.clocks(clock("1", 3, "102", start = -5.0, end = 55.0))
        assertNull(tap(R.id.home_service_change))
        assertEquals("当前门店规定在起钟后10分钟内不能换项目", latestMessage)
        // At 15 minutes in, past the 10-minute limit, the change opens with the clock's item,
        // consume id, name, price and duration as strings, plus type 1.
        activity.clocks(clock("1", 3, "102", start = -15.0, end = 45.0))
        tap(R.id.home_service_change)!!.let {
            assertEquals(ServiceChangeActivity::class.java.name, it.component!!.className)
            assertEquals(listOf("i1", "c1", "足疗1", "198.0", "60", 1), listOf(it.getStringExtra("id"), it.getStringExtra("id_consume"),
                it.getStringExtra("name"), it.getStringExtra("price"), it.getStringExtra("during"), it.getIntExtra("type", 0)))
        }
        tap(R.id.home_service_delay)!!.let { assertEquals(ExtendTime2Activity::class.java.name, it.component!!.className); assertEquals("c1", it.getStringExtra("id_consume")) }
        tap(R.id.home_consume_add)!!.let { assertEquals(ConsumeAddActivity::class.java.name, it.component!!.className); assertEquals("102", it.getStringExtra("roomCode")) }
        tap(R.id.home_room_bu)!!.let { assertEquals(ConsumeAddActivity::class.java.name, it.component!!.className); assertTrue(it.getBooleanExtra("bu", false)) }
        tap(R.id.home_room_change)!!.let { assertEquals(TechChangeRoomActivity::class.java.name, it.component!!.className); assertEquals("102", it.getStringExtra("id")) }
        // a waiting clock may change at once
        activity.clocks(clock("2", 2, "105", wait = -1.0))
        assertEquals("c2", tap(R.id.home_service_change)!!.getStringExtra("id_consume"))
        // The current-clock panel stays visible for a waiting clock.
        assertFalse(view.findViewById<View>(R.id.ll_jishi).visibility == View.GONE)
    }

    @Test
    fun rankingTileOpensTheRanking() {
        loginTech(""""APP_JSD_CZ_CKPW"""")
        val activity = startHome()
        activity.view().findViewById<View>(R.id.layout_tech_ranking).performClick()
        assertEquals("com.torvivo.www.ui.TechRankingActivity", activity.next()!!.component!!.className)
    }
}
