/*
 * Covers room bookings: creating one from a room, the manager's searchable list and its cancel, a
 * technician's own list reached from home, and editing a saved booking. Each test signs in, stubs
 * the replies the screens ask for, and taps through the editor and its picker dialogs. It then
 * reads the body the screen posted. The shared list string is the reply of
 * GetAppointmentToManyList for the list test.
 */
package com.torvivo.www.rooms

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.ui.AppointmentAddActivity
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.ReservationSearchActivity
import com.torvivo.www.utils.formatDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BookingTest : RoomsTest() {
    /**
     * Sets the field's text directly, with no pause for typing.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun aBookingOfTheRoomTakesTheGuestTimeRoomsAndTechnicians() {
        login(manager)
        // Both rooms are served in the same state, so only the editor's own choice can keep 101
        // out of the picker below.
        server.reply(1, """[{"RoomId":"r1","RoomCode":"101","RoomName":"101","RoomTypeName":"足疗房","RoomState":1},
            {"RoomId":"r2","RoomCode":"102","RoomName":"102","RoomTypeName":"足疗房","RoomState":1}]""")
        server.reply(2, """[{"Id":"t1","Code":"101","Name":"小李","Sex":0,"SexName":"女","PersonState":1}]""")
        // the free room's 预约 starts the editor with the room
        val a = start(AppointmentAddActivity::class.java) { putExtra("roomCode", "101") }
        assertShows(a.root, "新增预约", "101")
        a.type(R.id.appointment_add_name, "张三")
        a.type(R.id.appointment_add_phone, "13900001111")
        a.type(R.id.appointment_add_count, "2")
        a.root.tap(R.id.appointment_add_time)
        // Submitting the date dialog untouched keeps today, which the body below carries as
        // midnight of the current date.
        dialogRoot.tap(R.id.dialog_base_submit)
        a.root.tap(R.id.appointment_add_room)
        waitUntil { dialogRoot.shows("102") }
        // the room already booked is not offered again
        assertFalse(dialogRoot.shows("101"))
        // Room 102 is added to the preselected 101.
        dialogRoot.tap("102")
        dialogRoot.tap(R.id.dialog_base_submit)
        a.root.tap(R.id.appointment_add_tech)
        waitUntil { dialogRoot.shows("101") }
        // Here 101 is the code of the technician 小李, not the room.
        dialogRoot.tap("101")
        dialogRoot.tap(R.id.dialog_base_submit)
        // The rooms are joined with a comma in pick order, and the technician shows as code(name).
        assertShows(a.root, "101,102", "101(小李)")

        a.root.tap("提交")
        body("/api/Appointment/AddAppointmentToManyRoom").let {
            assertEquals("张三", it["CustomerName"].asString)
            assertEquals("13900001111", it["Phone"].asString)
            assertEquals(2, it["PersonCount"].asInt)
            assertEquals(formatDate("yyyy-MM-dd", System.currentTimeMillis()) + " 00:00:00", it["ArrivalTime"].asString)
            // The room codes go out as a JSON array in the order they were picked.
            assertEquals("[\"101\",\"102\"]", it["RoomCodeList"].toString())
            assertEquals("101", it["PersonRegs"].asJsonArray[0].asJsonObject["PersonCode"].asString)
        }
        // The editor finishes after a successful post, and only then is the toast read.
        waitUntil { a.isFinishing }
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast())
    }

    /**
     * One booking group, g1, whose row reads 张三  139, with room 101 and technician 101.
     */
    private val list = """{"RetCode":0,"RetData":[{"GroupId":"g1","CustomerName":"张三","Phone":"139","ArrivalTime":"2026-12-17 10:00:00","RoomCode":"101",
        "PersonRegs":[{"PersonCode":"101"}]}]}"""

    @Test
    fun theBookingListSearchesOpensAndCancels() {
        login(manager)
        server.reply("/api/Appointment/GetAppointmentToManyList", list)
        // 预约管理 of the manager home (hp, the store's hand-plate mode)
        val a = start(ReservationSearchActivity::class.java) { putExtra("hp", false) }
        waitUntil { a.root.shows("张三  139") }
        assertShows(a.root, "预约管理", "房间：101", "技师：101")
        // A manager's list request carries no TechCode, so it is not narrowed to one technician.
        assertFalse(body("/api/Appointment/GetAppointmentToManyList").has("TechCode"))

        a.type(R.id.reservation_search_et, "139")
        // The search fires on the keyboard's search action rather than on each change, and idle
        // lets the request go out.
        a.findViewById<EditText>(R.id.reservation_search_et).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertEquals("139", body("/api/Appointment/GetAppointmentToManyList")["Query"].asString)
        waitUntil { a.root.shows("张三  139") }

        a.root.tap("张三  139")
        // Tapping a row opens the editor with the booking's GroupId as the id extra.
        shadowOf(a).nextStartedActivity.let {
            assertEquals(AppointmentAddActivity::class.java.name, it.component!!.className)
            assertEquals("g1", it.getStringExtra("id"))
        }

        // a refusal shows the server's word and leaves the list as it is
        server.reply("/api/Appointment/CancelAppointmentToMany", """{"RetCode":1,"RetMsg":"客人已到店"}""")
        a.root.tap("取消预约")
        dialogRoot.tap("确定")
        assertEquals("g1", body("/api/Appointment/CancelAppointmentToMany")["GroupId"].asString)
        waitUntil { ShadowToast.getTextOfLatestToast() == "客人已到店" }
        // A non-zero RetCode must not reload the list, so the rows already shown stay.
        assertNoRequest("/api/Appointment/GetAppointmentToManyList")

        server.reply("/api/Appointment/CancelAppointmentToMany", """{"RetCode":0,"RetMsg":"ok"}""")
        a.root.tap("取消预约")
        dialogRoot.tap("确定")
        waitUntil { ShadowToast.getTextOfLatestToast() == "取消成功" }
        // After a RetCode of 0, the list must be asked for again.
        body("/api/Appointment/GetAppointmentToManyList")
    }

    @Test
    fun aTechniciansBookingsAreHisOwn() {
        // IsTech true with Code 101 signs in a technician instead of the manager.
        login("""{"Id":"t1","Code":"101","Name":"小李","OrgId":"o1","IsTech":true,"AuthCodeList":[]}""")
        val home = start(HomeActivity::class.java)
        waitUntil { home.root.shows("我的预约") }
        home.root.tap("我的预约")
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ReservationSearchActivity::class.java.name, intent.component!!.className)
        val a = start<Activity>(intent)
        assertShows(a.root, "我的预约")
        // The technician's own Code is what narrows the list.
        assertEquals("101", body("/api/Appointment/GetAppointmentToManyList")["TechCode"].asString)
    }

    @Test
    fun anEditLoadsTheBookingAndSavesItUnderItsGroup() {
        login(manager)
        server.reply("/api/Appointment/GetAppointmentDetail", """{"RetCode":0,"RetData":{"GroupId":"g1","CustomerName":"张三","Phone":"139",
            "ArrivalTime":"2026-12-17 10:00:00","PersonCount":2,"RoomCodeList":["101"],"PersonRegs":[{"PersonCode":"101","PersonName":"小李","IsCall":1}]}}""")
        val a = start(AppointmentAddActivity::class.java) { putExtra("id", "g1") }
        // The editor asks for the detail by the id it was started with, before anything is shown.
        assertEquals("g1", body("/api/Appointment/GetAppointmentDetail")["GroupId"].asString)
        waitUntil { a.root.shows("2026-12-17 10:00:00") }
        assertShows(a.root, "修改预约", "101", "101(小李)")
        a.type(R.id.appointment_add_count, "3")
        a.root.tap("提交")
        body("/api/Appointment/UpdateAppointmentToMany").let {
            assertEquals("g1", it["GroupId"].asString)
            assertEquals("张三", it["CustomerName"].asString)
            // The count was changed from 2 to 3, while the other fields come back as loaded from
            // the detail.
            assertEquals(3, it["PersonCount"].asInt)
            assertEquals("2026-12-17 10:00:00", it["ArrivalTime"].asString)
            // the technicians keep what was booked for them
            assertEquals(1, it["PersonRegs"].asJsonArray[0].asJsonObject["IsCall"].asInt)
        }
    }
}
