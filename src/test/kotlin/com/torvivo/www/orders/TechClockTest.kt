/*
 * Drives the technician's clock screens under Robolectric against a scripted server: the home
 * screen's clock buttons, changing the item, adding clocks, the room's consumption list and
 * changing room. A running clock is put straight onto the app's clockInfos and clockInfo fields by
 * the private clock helper. The screen helper builds the intents the home would send, so each
 * screen can also be started on its own. Each test taps views, then reads the intent started or
 * the request sent, and waits for the toast or finish that follows the reply.
 */
package com.torvivo.www.orders

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.ExtendTime2Activity
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.ServiceChangeActivity
import com.torvivo.www.ui.TechChangeRoomActivity
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.ui.view.TechRoomConsumeDescActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.formatDate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The technician's change item, add time, room consumption and change room. */
class TechClockTest : OrderTest() {

    /**
     * Formats now plus m minutes as a timestamp string, so a negative m gives a past time:
     * minutes(-30) is half an hour ago. The Long literal makes the product a Long.
     */
    private fun minutes(m: Int) = formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + m * 60_000L)

    /** The clock the socket gave ClockService (type 8): running in room 101 since [startedAgo] minutes. */
    private fun clock(startedAgo: Int) {
        // STime is startedAgo minutes ago and ETime is 60 minutes after STime, matching Duration
        // 60. For startedAgo = 30 the clock began 30 minutes ago and ends 30 minutes from now.
        val clock = GSON.fromJson(
            """{"ConsumeId":"c1","RoomCode":"101","ItemId":"i1","ItemName":"足疗","ItemCategory":1,"ClockType":2,"State":3,
            "Price":98,"Duration":60,"STime":"${minutes(-startedAgo)}","ETime":"${minutes(60 - startedAgo)}"}""",
            TechnicianClockInfo::class.java
        )
        // The list and the current clock share one object. Calling clock again replaces both,
        // which is how a test later makes the clock younger.
        app.clockInfos = listOf(clock)
        app.clockInfo = clock
    }

    /**
     * Adds each pair as a String extra. Extras of other types, such as cat and type, are added by
     * the caller with putExtra.
     */
    private fun screen(cls: Class<*>, vararg extras: Pair<String, String>) =
        Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } }

    @Test
    fun theHomeOpensTheClockScreensWithTheCurrentClock() {
        user(true, "APP_JSD_CZ_HXM", "APP_JSD_CZ_JD", "APP_JSD_CZ_HFJ", "APP_JSD_CZ_KD", "APP_JSD_CZ_XD", "APP_JSD_CZ_ZZXD")
        clock(startedAgo = 30)
        val home = start<HomeActivity>(Intent(app, HomeActivity::class.java))
        val root = home.window.decorView
        // Drops anything the home started while launching, so each started() below reads only the
        // intent from one tap.
        shadowOf(home).clearNextStartedActivities()

        root.tap(R.id.home_service_change)
        // The item-change screen gets every field of the current clock. Price 98 arrives as the
        // String 98.0, Duration 60 as the String 60, ItemCategory as a one-element int array and
        // ClockType as the int 2.
        home.started().let {
            assertEquals(ServiceChangeActivity::class.java.name, it.component?.className)
            assertEquals("i1", it.getStringExtra("id"))
            assertEquals("c1", it.getStringExtra("id_consume"))
            assertEquals("足疗", it.getStringExtra("name"))
            assertArrayEquals(intArrayOf(1), it.getIntArrayExtra("cat"))
            assertEquals("98.0", it.getStringExtra("price"))
            assertEquals("60", it.getStringExtra("during"))
            assertEquals(2, it.getIntExtra("type", 0))
        }
        root.tap(R.id.home_service_delay)
        home.started().let {
            assertEquals(ExtendTime2Activity::class.java.name, it.component?.className)
            assertEquals("c1", it.getStringExtra("id_consume"))
        }
        // The room-change screen gets RoomCode 101 under the key id, while the consume-add screen
        // below takes it under roomCode.
        root.tap(R.id.home_room_change)
        home.started().let {
            assertEquals(TechChangeRoomActivity::class.java.name, it.component?.className)
            assertEquals("101", it.getStringExtra("id"))
        }
        root.tap(R.id.home_consume_add)
        home.started().let {
            assertEquals(ConsumeAddActivity::class.java.name, it.component?.className)
            assertEquals("101", it.getStringExtra("roomCode"))
        }
        // The bu button opens the same ConsumeAddActivity as home_consume_add; only the true bu
        // flag tells them apart.
        root.tap(R.id.home_room_bu)
        home.started().let {
            assertEquals(ConsumeAddActivity::class.java.name, it.component?.className)
            assertTrue(it.getBooleanExtra("bu", false))
        }
        root.tap("房间消费")
        home.started().let {
            assertEquals(TechRoomConsumeDescActivity::class.java.name, it.component?.className)
            assertEquals("101", it.getStringExtra("id"))
        }
        // Opening a free order starts ConsumeAddActivity with no room code, unlike the consume-add
        // button.
        root.tap("自由开单")
        home.started().let {
            assertEquals(ConsumeAddActivity::class.java.name, it.component?.className)
            assertNull(it.extras?.getString("roomCode"))
        }

        // within the store's first minutes of a clock the item stays
        clock(startedAgo = 5)
        // The same tap now shows the notice and starts nothing. The notice names 10 minutes, and a
        // clock started 5 minutes ago is inside that window, while the earlier 30-minute clock was
        // not.
        root.tap(R.id.home_service_change)
        assertTrue(home.top().has("当前门店规定在起钟后10分钟内不能换项目"))
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun changeItemSendsTheItemPickedWithinTheRightsHeld() {
        user(true, "APP_JSD_CZ_HXM")
        // The list offers one dearer item (128 against the current 98) and one cheaper item (58),
        // so both price paths of the picker are reached.
        server.reply("/api/Item/GetItemList", ok("""[{"Id":"i2","Name":"泰式","Category":1,"ItemTypeName":"按摩","PointPrice":128},
            {"Id":"i3","Name":"修脚","Category":1,"ItemTypeName":"足道","PointPrice":58}]"""))
        val act = start<ServiceChangeActivity>(
            screen(ServiceChangeActivity::class.java, "id" to "i1", "id_consume" to "c1", "name" to "足疗", "price" to "98.0", "during" to "60")
                .putExtra("cat", intArrayOf(1)).putExtra("type", 2)
        )
        val root = act.window.decorView
        // Price 98.0 is shown with two decimals and a currency sign, and the duration with a
        // minute suffix.
        assertTrue(root.texts().containsAll(listOf("足疗", "¥98.00", "60分钟")))
        root.tap("确认更换")
        assertEquals("请选择项目", toast())

        root.tap(R.id.service_change_new)
        var picker = act.top()
        // The picker fills in only after the item list reply arrives, so the test waits for a
        // named row before tapping it.
        idleUntil { settle(); picker.has("修脚") }
        // a cheaper item needs APP_JSD_CZ_GDH
        picker.tap("修脚")
        assertTrue(act.top().has("暂无高价项目换低价项目的权限"))
        act.top().tap("确定")
        // The refused pick leaves no new item shown, so the picker is opened again for the second
        // pick.
        root.tap(R.id.service_change_new)
        picker = act.top()
        idleUntil { settle(); picker.has("泰式") }
        picker.tap("泰式")
        // The dearer 128 item is accepted, and both its name and its price, 128.00, appear on the
        // screen.
        assertEquals("泰式", act.findViewById<TextView>(R.id.service_change_new).text.toString())
        assertEquals("¥128.00", act.findViewById<TextView>(R.id.service_change_new_price).text.toString())
        root.tap("确认更换")
        // The body checked holds only the clock's consume id and the id of the newly picked item.
        val change = body("/api/Consume/ChangeConsumeItem")
        assertEquals("c1", change["ConsumeId"].asString)
        assertEquals("i2", change["ItemId"].asString)
        idleUntil { toast() == "更换成功" }
        assertTrue(act.isFinishing)
    }

    @Test
    fun addTimeSendsTheClocksCounted() {
        user(true)
        // An empty consume id stands for no current clock, so confirming only toasts.
        val none = start<ExtendTime2Activity>(screen(ExtendTime2Activity::class.java, "id_consume" to ""))
        none.window.decorView.tap("确认加钟")
        assertEquals("当前无项目", toast())

        val act = start<ExtendTime2Activity>(screen(ExtendTime2Activity::class.java, "id_consume" to "c1"))
        // Tapping the child at index 2 of the count row leads to Num 2 being sent below.
        tap(act.findViewById<ViewGroup>(R.id.extend_time_count).getChildAt(2))
        act.window.decorView.tap("确认加钟")
        val add = body("/api/Person/TechAddClock")
        assertEquals("c1", add["ConsumeId"].asString)
        // Num is compared as a double with zero tolerance.
        assertEquals(2.0, add["Num"].asDouble, 0.0)
        idleUntil { toast() == "加钟成功" }
        assertTrue(act.isFinishing)
    }

    @Test
    fun roomConsumptionListsTheRoomsLinesLeftOpen() {
        user(true)
        // There are three lines: c1 at 98, c2 at 10 with discount 0.8, and c3 at 30 marked
        // cancelled.
        server.reply("/api/Consume/GetConsumeListPC_V3", ok("""{"RoomRemark":"客人要热水","ConsumeList":[
            {"ConsumeId":"c1","ItemName":"足疗","ClockName":"点钟","TechCode":"101","Price":98},
            {"ConsumeId":"c2","ItemName":"可乐","Price":10,"Discount":0.8},
            {"ConsumeId":"c3","ItemName":"果盘","Price":30,"IsCancel":true}]}"""))
        val act = start<TechRoomConsumeDescActivity>(screen(TechRoomConsumeDescActivity::class.java, "id" to "101"))
        // The list request carries the room code passed in as the id extra.
        assertEquals("101", body("/api/Consume/GetConsumeListPC_V3")["RoomCode"].asString)
        val root = act.window.decorView
        idleUntil { settle(); root.has("足疗") }
        // Cancelled c3 is left out, so the count is 2 and the total is 98 + 10 × 0.8 = 106.00.
        assertTrue(root.texts().containsAll(listOf("房间：101", "客人要热水", "可乐", "共2项  合计¥106.00")))
        assertFalse(root.has("果盘"))
    }

    @Test
    fun changeRoomMovesToAFreeRoom() {
        user(true)
        val act = start<TechChangeRoomActivity>(screen(TechChangeRoomActivity::class.java, "id" to "101"))
        val root = act.window.decorView
        // Confirming with no room chosen only toasts.
        root.tap("确认换房")
        assertEquals("请选择房间", toast())
        root.tap(R.id.tech_change_room_new)
        val rooms = act.top()
        // answer(1, …) supplies the room list for the open picker: 101 in state 2, 102 in state 1
        // and 103 in state 4.
        answer(1, """[{"RoomId":"r1","RoomCode":"101","RoomName":"101","RoomState":2},
            {"RoomId":"r2","RoomCode":"102","RoomName":"102","RoomState":1},{"RoomId":"r3","RoomCode":"103","RoomName":"103","RoomState":4}]""")
        idleUntil { settle(); rooms.has("102") }
        // Room 103, in state 4, is not offered, while 102, in state 1, is.
        assertFalse(rooms.has("103"))
        rooms.tap("102")
        rooms.tap("确定")
        assertEquals("102", act.findViewById<TextView>(R.id.tech_change_room_new).text.toString())
        root.tap("确认换房")
        // The body carries both the room picked and the room passed in at start.
        val change = body("/api/Room/ChangeRoom")
        assertEquals("102", change["NewRoomCode"].asString)
        assertEquals("101", change["OldRoomCode"].asString)
        idleUntil { toast() == "换房成功" }
    }
}
