/*
 * Robolectric tests that drive the room detail screens against the fake server, using RoomsTest's
 * view and request helpers. Each test logs in as the manager and starts RoomManagerDetailActivity
 * or RoomManagerDetailSettleActivity with a RoomModel parsed from JSON as "key_obj". It then taps
 * buttons by their shown text or id, confirms the latest dialog, and checks the JSON body that
 * reached an endpoint or the Intent the screen started. Replies are registered before a screen
 * loads and can be swapped later so the next load sees new data. body() takes the request it
 * reads, so a second tap on the same endpoint is checked by a second body() call.
 */
package com.torvivo.www.rooms

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResAppointmentList1Model
import com.torvivo.www.ui.AppointmentAddActivity
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.LinkedActivity
import com.torvivo.www.ui.PayActivity
import com.torvivo.www.ui.PreOrderDoneActivity
import com.torvivo.www.ui.RoomManagerDetailActivity
import com.torvivo.www.ui.RoomManagerDetailSettleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RoomDetailTest : RoomsTest() {
    /**
     * The RoomState in the JSON is what the tests vary to get different buttons: 1 for the free
     * room, and 2, 5, 7 and 3 in the next test.
     */
    private fun detail(json: String): Activity = start(RoomManagerDetailActivity::class.java) { putExtra("key_obj", room(json)) }

    /**
     * Robolectric's nextStartedActivity removes the Intent it returns, so consecutive calls see
     * consecutive starts in the order the taps made them.
     */
    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /** The booking of room 301, as the paged list answers it. */
    private val booking = """{"RetCode":0,"RetData":{"List":[{"GroupId":"g1","RoomCode":"301"}],
        "ResultModel":{"AppointmentList":[{"GroupId":"g1","RoomCode":"301","PersonRegs":[{"PersonCode":"101","PersonName":"小李","ItemId":"i1","ItemName":"足疗"}]}]}}}"""

    @Test
    fun freeRoomOpensAndItsMenuSetsItDirtyOrUnderRepairAndBooksIt() {
        login(manager)
        val a = detail("""{"RoomCode":"101","RoomState":1}""")
        a.root.tap("开房")
        // Opening a free room sends only its code, here "101", to OpenRoom before the success
        // toast appears.
        assertEquals("101", body("/api/Room/OpenRoom")["RoomCode"].asString)
        waitUntil { ShadowToast.getTextOfLatestToast() == "开房成功" }

        a.root.tap("置为脏房")
        dialogRoot.tap("确定")
        // Both 置为脏房 and 维修房 are sent with RoomOptType 1, on CleanRoom and RepairRoom respectively.
        assertEquals(1, body("/api/Room/CleanRoom")["RoomOptType"].asInt)
        a.root.tap("维修房")
        dialogRoot.tap("确定")
        assertEquals(1, body("/api/Room/RepairRoom")["RoomOptType"].asInt)

        a.root.tap("技师派工")
        started(a).let {
            assertEquals(ConsumeAddActivity::class.java.name, it.component!!.className)
            assertEquals("101", it.getStringExtra("roomCode"))
            // getIntExtra defaults to 0, so this passes only if the screen put channel 1 itself.
            assertEquals(1, it.getIntExtra("channel", 0))
        }
        a.root.tap("预约")
        started(a).let {
            assertEquals(AppointmentAddActivity::class.java.name, it.component!!.className)
            assertEquals("101", it.getStringExtra("roomCode"))
        }

    }

    @Test
    fun theStateButtonEndsRestCleaningRepairAndCancelsTheBooking() {
        login(manager)
        // Each row is a state, its button, the endpoint and the expected RoomOptType; for example,
        // state 5 shows 清房完成 and sends CleanRoom with type 2. The rows are List<Any>, so the
        // button and path are cast.
        for ((state, button, path, type) in listOf(
            listOf(2, "休息完成", "/api/Room/CleanRoom", 1), listOf(5, "清房完成", "/api/Room/CleanRoom", 2),
            listOf(7, "维修完成", "/api/Room/RepairRoom", 2))) {
            // A new screen is started for each row, and dialogRoot is always the latest dialog, so
            // each 确定 confirms that row's own dialog.
            val a = detail("""{"RoomCode":"201","RoomState":$state}""")
            a.root.tap(button as String)
            dialogRoot.tap("确定")
            body(path as String).let {
                assertEquals("201", it["RoomCode"].asString)
                assertEquals(type, it["RoomOptType"].asInt)
            }
        }

        // a booked room with no booking found says so and cancels nothing
        server.reply("/api/Appointment/GetAppointmentToManyPageList", """{"RetCode":0,"RetData":{"ResultModel":{"AppointmentList":[]}}}""")
        // The RoomRemark in the consume list reply is the remark the booked room's screen shows
        // before it is edited.
        server.reply("/api/Consume/GetConsumeListPC", """{"RetCode":0,"RetData":{"RoomRemark":"早到"}}""")
        val a = detail("""{"RoomCode":"301","RoomState":3}""")
        // the remark is edited once the room's own has loaded, as a user sees it
        waitUntil { a.root.shows("早到") }
        a.root.tap(R.id.room_detail_msg)
        // The remark dialog's first EditText is the one filled; the screen then shows 晚到 from what
        // it sent rather than from a reload.
        dialogRoot.texts().filterIsInstance<EditText>().first().setText("晚到")
        dialogRoot.tap("确定")
        body("/api/Room/RemarkRoom").let {
            assertEquals("301", it["RoomCode"].asString)
            assertEquals("晚到", it["Remark"].asString)
        }
        waitUntil { a.root.shows("晚到") }

        a.root.tap("取消预约")
        dialogRoot.tap("确定")
        // An empty AppointmentList gives the 找不到该预约 dialog, and assertNoRequest lets the app run
        // about 300 ms to show that no cancel followed.
        waitUntil { dialogRoot.shows("找不到该预约") }
        assertNoRequest("/api/Appointment/CancelAppointmentToMany")

        // The reply is swapped to the booking, so the next tap finds group g1 and cancels it for
        // room 301 only, with CancelType 1.
        server.reply("/api/Appointment/GetAppointmentToManyPageList", booking)
        a.root.tap("取消预约")
        dialogRoot.tap("确定")
        body("/api/Appointment/CancelAppointmentToMany").let {
            assertEquals("g1", it["GroupId"].asString)
            assertEquals(1, it["CancelType"].asInt)
            assertEquals("[\"301\"]", it["RoomCodeList"].toString())
        }
        waitUntil { ShadowToast.getTextOfLatestToast() == "取消成功" }
    }

    @Test
    fun bookedRoomChecksTheGuestsInWithTheTechniciansCallChoice() {
        login(manager)
        server.reply("/api/Appointment/GetAppointmentToManyPageList", booking)
        val a = detail("""{"RoomCode":"301","RoomState":3}""")
        // the booking of the room opens in the editor
        a.root.tap(R.id.room_detail_edit)
        // The editor starts for a result only after the booking list has answered, so the test
        // waits rather than reading the queue at once.
        waitUntil { shadowOf(a).peekNextStartedActivityForResult() != null }
        shadowOf(a).nextStartedActivityForResult.intent.let {
            assertEquals(AppointmentAddActivity::class.java.name, it.component!!.className)
            // The editor gets the booking itself as a parcelable "key_obj", whose groupId is the
            // g1 from the reply.
            assertEquals("g1", it.getParcelableExtra<ResAppointmentList1Model.RetData>("key_obj")!!.groupId)
        }
        a.root.tap("预约入客")
        waitUntil { shadowOf(a).peekNextStartedActivityForResult() != null }
        // Robolectric only records the started-for-result Intent, so the test starts
        // PreOrderDoneActivity from it and later hands the result back itself.
        val forResult = shadowOf(a).nextStartedActivityForResult
        assertEquals(1, forResult.requestCode)
        val done = start<Activity>(forResult.intent)
        assertEquals(PreOrderDoneActivity::class.java.name, forResult.intent.component!!.className)
        // The guest row reads "(101)小李", built from the booking's PersonCode and PersonName.
        assertTrue(done.root.texts().any { it.text.contains("(101)小李") })

        // 不叫 stays chosen when the row is drawn again
        done.root.tap(R.id.item_pre_order_done_call_no)
        val rv = done.findViewById<RecyclerView>(R.id.pre_order_done_tech_rv)
        rv.adapter!!.notifyDataSetChanged()
        // Measuring and laying out after notifyDataSetChanged makes the RecyclerView bind the row
        // again, so isSelected shows whether the choice survives a rebind.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 1000)
        assertTrue(done.findViewById<View>(R.id.item_pre_order_done_call_no).isSelected)
        done.root.tap(R.id.pre_order_done_submit)
        dialogRoot.tap("确定")
        body("/api/Appointment/CompleteAppointmentToMany").let {
            assertEquals("g1", it["GroupId"].asString)
            assertEquals("301", it["RoomCode"].asString)
            val reg = it["PersonRegs"].asJsonArray[0].asJsonObject
            assertEquals("101", reg["PersonCode"].asString)
            // With 不叫 chosen, the guest is sent with IsCall 1 and Force true.
            assertEquals(1, reg["IsCall"].asInt)
            assertTrue(reg["Force"].asBoolean)
        }
        waitUntil { done.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
        // the room's screen closes with the check-in
        shadowOf(a).receiveResult(forResult.intent, Activity.RESULT_OK, null)
        assertTrue(a.isFinishing)
    }

    /**
     * An occupied room (state 4) with an empty LinkRoomCode.
     */
    private val occupied = """{"RoomCode":"102","RoomState":4,"OpenTime":"2026-12-16 13:00:00","LinkRoomCode":""}"""

    /**
     * The consume list has an open line c1 (足疗, 198) and a settled line c2 (可乐, IsSettle true).
     * The settle screen also gets the old remark as "leaveMessage".
     */
    private fun settle(): Activity {
        server.reply("/api/Consume/GetConsumeListPC", """{"RetCode":0,"RetData":{"RoomRemark":"加毛巾","ConsumeList":[
            {"ConsumeId":"c1","ItemName":"足疗","ItemCategory":1,"TechCode":"101","TechSex":1,"ClockName":"轮钟","Price":198,"CTime":"2026-12-16 13:05:00"},
            {"ConsumeId":"c2","ItemName":"可乐","ItemCategory":3,"Price":10,"CTime":"2026-12-16 13:10:00","IsSettle":true}]}}""")
        return start(RoomManagerDetailSettleActivity::class.java) { putExtra("key_obj", room(occupied)); putExtra("leaveMessage", "旧留言") }
    }

    @Test
    fun occupiedRoomShowsItsLinesAndSettlesAndStaysTheNight() {
        login(manager)
        val a = settle()
        waitUntil { a.root.shows("足疗") }
        // Prices show with two decimals, so a Price of 198 reads "¥198.00", and the settled c2
        // shows 已结账.
        assertShows(a.root, "102房间信息", "加毛巾", "可乐", "¥198.00", "已结账")
        assertEquals("102", body("/api/Consume/GetConsumeListPC")["RoomCode"].asString)
        // a line still open is what keeps 退房 away
        assertTrue(!a.root.shows("退房"))

        // The night button toggles: the first confirm sends IsNight true and shows bg_night, and
        // the second sends false and hides it again.
        a.root.tap(R.id.room_detail_manager_settle_night)
        dialogRoot.tap("确定")
        body("/api/Room/NightRoom").let {
            assertTrue(it["IsNight"].asBoolean)
            assertEquals("102", it["RoomCode"].asString)
        }
        waitUntil { a.findViewById<View>(R.id.room_detail_manager_bg_night).visibility == View.VISIBLE }
        // a second tap takes the night back
        a.root.tap(R.id.room_detail_manager_settle_night)
        dialogRoot.tap("确定")
        assertTrue(!body("/api/Room/NightRoom")["IsNight"].asBoolean)
        waitUntil { a.findViewById<View>(R.id.room_detail_manager_bg_night).visibility == View.GONE }

        a.root.tap(R.id.room_detail_manager_settle_submit)
        started(a).let {
            assertEquals(PayActivity::class.java.name, it.component!!.className)
            // Settlement goes to PayActivity with the room's code as the only entry in "codes".
            assertEquals(arrayListOf("102"), it.getStringArrayListExtra("codes"))
        }
        a.root.tap("新增消费")
        started(a).let {
            assertEquals(ConsumeAddActivity::class.java.name, it.component!!.className)
            assertEquals("102", it.getStringExtra("roomCode"))
            // getBooleanExtra defaults to true here, so the check passes only if the screen put
            // "bu" as false.
            assertTrue(!it.getBooleanExtra("bu", true))
        }
        a.root.tap("联房/联牌")
        started(a).let {
            assertEquals(LinkedActivity::class.java.name, it.component!!.className)
            assertEquals("102", it.getStringExtra("roomCode"))
        }

        // with every line settled the room can be checked out, which no call of the backend does
        server.reply("/api/Consume/GetConsumeListPC", """{"RetCode":0,"RetData":{"ConsumeList":[{"ConsumeId":"c2","ItemName":"可乐","IsSettle":true}]}}""")
        // Sending 1010 on the app bus makes the screen load the consume list again. The new reply
        // has only the settled c2, so 退房 appears.
        app.bus.send(1010, null)
        waitUntil { a.root.shows("退房") }
        a.root.tap("退房")
        dialogRoot.tap("确定")
        assertEquals("102暂不支持退房", ShadowToast.getTextOfLatestToast())

        // the room left empty turns the screen into the free room's
        server.push(1, """[{"RoomCode":"102","RoomState":5}]""", isAll = false)
        // A type 1 push that shows room 102 in state 5 closes the settle screen and starts
        // RoomManagerDetailActivity in its place.
        waitUntil { a.isFinishing }
        assertEquals(RoomManagerDetailActivity::class.java.name, started(a).component!!.className)
    }

    @Test
    fun changeRoomAndBatchTransferMoveToTheRoomPicked() {
        login(manager)
        // These rooms arrive as socket type 1 with states 1, 4, 5 and 6. The pickers below filter
        // by state, so 101 is offered for a room change and 104 for a transfer.
        server.reply(1, """[{"RoomId":"r1","RoomCode":"101","RoomName":"101","RoomTypeName":"足疗房","RoomState":1},
            {"RoomId":"r2","RoomCode":"102","RoomName":"102","RoomTypeName":"足疗房","RoomState":4},
            {"RoomId":"r3","RoomCode":"103","RoomName":"103","RoomTypeName":"足疗房","RoomState":5},
            {"RoomId":"r4","RoomCode":"104","RoomName":"104","RoomTypeName":"足疗房","RoomState":6}]""")
        val a = settle()
        waitUntil { a.root.shows("换房") }
        a.root.tap("换房")
        // only the free rooms are offered
        waitUntil { dialogRoot.shows("101") }
        assertTrue(!dialogRoot.shows("103"))
        dialogRoot.tap("101")
        dialogRoot.tap(R.id.dialog_base_submit)
        // ChangeRoom gets both codes, the picked room as NewRoomCode and the current one as
        // OldRoomCode.
        body("/api/Room/ChangeRoom").let {
            assertEquals("101", it["NewRoomCode"].asString)
            assertEquals("102", it["OldRoomCode"].asString)
        }
        waitUntil { ShadowToast.getTextOfLatestToast() == "换房成功" }

        // 批量转单: the open lines checked go to a room in use
        a.root.tap("批量转单")
        // The transfer dialog lists open lines as "name  ¥price", so the settled 可乐 line is
        // absent.
        waitUntil { dialogRoot.shows("足疗  ¥198.00") }
        // The dialog is kept in a local because dialogRoot moves to the room picker once that
        // opens on top of it.
        val trans = dialogRoot
        assertTrue(!trans.shows("可乐  ¥10.00"))
        trans.tap("足疗  ¥198.00")
        trans.tap("选择转入房间")
        waitUntil { dialogRoot.shows("104") }
        assertTrue(!dialogRoot.shows("101"))
        dialogRoot.tap("104")
        dialogRoot.tap(R.id.dialog_base_submit)
        // Submitting the picker writes the chosen room back into the transfer dialog as 转入：104.
        assertShows(trans, "转入：104")
        trans.tap(R.id.dialog_base_submit)
        body("/api/Consume/SplitConsume").let {
            assertEquals("104", it["RoomCode"].asString)
            // Only the checked line's id, c1, is sent, as a JSON array.
            assertEquals("[\"c1\"]", it["ConsumeIdList"].toString())
        }
        waitUntil { ShadowToast.getTextOfLatestToast() == "转单成功" }
    }
}
