/*
 * Drives the room board and the screens reached from the manager home. It checks which tile starts
 * which screen and with which extras, how the board groups, colours, filters and searches the
 * served rooms, and how a tapped room opens its detail. One test rebuilds the board as the system
 * would and checks that the colour switch still applies. The last test follows the room order
 * screen through a socket push. isDeepColorMode is shared across tests, so lightMode resets it
 * after each one.
 */
package com.torvivo.www.rooms

import com.torvivo.www.R
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.LinkedActivity
import com.torvivo.www.ui.ReservationSearchActivity
import com.torvivo.www.ui.RoomManagerActivity
import com.torvivo.www.ui.RoomManagerDetailActivity
import com.torvivo.www.ui.RoomManagerDetailSettleActivity
import com.torvivo.www.ui.TechAssignActivity
import com.torvivo.www.ui.fragment.isDeepColorMode
import com.torvivo.www.ui.model.RoomModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RoomBoardTest : RoomsTest() {
    @After
    fun lightMode() {
        // the boards' colour mode lives on between tests, as it does for the app's run
        isDeepColorMode = 0
    }

    /**
     * Three rooms over two types and two floors: 101 in state 1, 102 opened with a message and
     * BeltNum 4, and 201 carrying a barrier reason.
     */
    private val rooms = """[
        {"RoomCode":"101","RoomNumName":"101","RoomTypeName":"足疗房","RoomTypeSort":1,"RoomState":1,"RoomStateName":"空闲","RoomFree":1,"FloorName":"一楼","BeltNum":2},
        {"RoomCode":"102","RoomNumName":"102","RoomTypeName":"足疗房","RoomTypeSort":1,"RoomState":4,"RoomStateName":"开房","RoomFree":4,"FloorName":"一楼","BeltNum":4,"OpenRoomCode":"001","LeaveMessage":"加毛巾"},
        {"RoomCode":"201","RoomNumName":"201","RoomTypeName":"SPA房","RoomTypeSort":2,"RoomState":5,"RoomStateName":"脏房","RoomFree":5,"FloorName":"二楼","BeltNum":2,"BarrierReason":"漏水"}]"""

    @Test
    fun managerHomeTilesOpenTheRoomScreens() {
        login(manager)
        val home = start(HomeManagerActivity::class.java)
        val cases = listOf("房间" to RoomManagerActivity::class.java, "技师状态" to RoomManagerActivity::class.java,
            "预约管理" to ReservationSearchActivity::class.java, "联房/拆房" to LinkedActivity::class.java, "钟房安排" to TechAssignActivity::class.java)
        // Each tile is tapped in turn and its started intent taken at once, so started lines up
        // index by index with cases.
        val started = cases.map { (tile, _) ->
            home.root.tap(tile)
            shadowOf(home).nextStartedActivity
        }
        assertEquals(cases.map { it.second.name }, started.map { it.component!!.className })
        // Both 房间 and 技师状态 start RoomManagerActivity. Only the position extra, 0 or 1, tells them
        // apart.
        assertEquals(0, started[0].getIntExtra("position", -1))
        assertEquals(1, started[1].getIntExtra("position", -1))
        assertFalse(started[2].getBooleanExtra("hp", true))
        // 技师状态 is the boards' host on its technicians' tab
        val boards = start<android.app.Activity>(started[1])
        // Started with position 1, the pager lands on its second page.
        assertEquals(1, boards.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.room_manager_vp).currentItem)
        assertShows(boards.root, "房间", "技师")
    }

    @Test
    fun boardShowsTheRoomsByTypeAndATapOpensTheRoom() {
        login(manager)
        server.reply(1, rooms)
        val board = start(RoomManagerActivity::class.java) { putExtra("position", 0) }
        waitUntil { board.root.shows("201") }
        // a header a type, with its count, sorted by the type's order
        val headers = board.root.texts().filter { it.id == R.id.item_name_type }.map { it.text.toString() }
        assertEquals(listOf("足疗房", "SPA房"), headers)
        assertShows(board.root, "一楼", "4")

        // the deep-colour switch is kept and recolours the board
        val reason = board.root.texts().first { it.text.toString() == "→ 漏水" }
        // In light mode, the barrier reason is drawn after an arrow in this colour.
        assertEquals(android.graphics.Color.parseColor("#D0021B"), reason.currentTextColor)
        board.root.tap(R.id.room_manager_deep)
        // The switch is saved as key_deep_mode 1 in the torvivo_app preferences and read back from
        // there.
        assertEquals(1, board.getSharedPreferences("torvivo_app", 0).getInt("key_deep_mode", 0))
        waitUntil { board.root.texts().first { it.text.toString() == "→ 漏水" }.currentTextColor == android.graphics.Color.parseColor("#B3FF5A5F") }

        board.root.tap("101")
        assertTrue(dialogRoot.shows("空闲"))
        dialogRoot.tap("详情")
        val free = shadowOf(board).nextStartedActivity
        assertEquals(RoomManagerDetailActivity::class.java.name, free.component!!.className)
        // A free room's 详情 passes the whole room as the key_obj parcel.
        assertEquals("101", free.getParcelableExtra<RoomModel>("key_obj")!!.roomCode)

        board.root.tap("102")
        assertTrue(dialogRoot.texts().any { it.text.contains("留言：加毛巾") })
        dialogRoot.tap("详情")
        val used = shadowOf(board).nextStartedActivity
        // An opened room goes to the settle detail instead, and its message travels with it as
        // leaveMessage.
        assertEquals(RoomManagerDetailSettleActivity::class.java.name, used.component!!.className)
        assertEquals("加毛巾", used.getStringExtra("leaveMessage"))
    }

    @Test
    fun aBoardTheSystemRestoresStillFollowsTheDeepColourSwitch() {
        login(manager)
        server.reply(1, rooms)
        // The controller is kept so that the same activity can be recreated below.
        val screen = org.robolectric.Robolectric.buildActivity(RoomManagerActivity::class.java).setup()
        waitUntil { screen.get().root.shows("201") }
        // recreate destroys and rebuilds the activity, as the system does after a configuration
        // change. The new instance must load its rooms again before the switch is tried.
        screen.recreate()
        val board = screen.get()
        waitUntil { board.root.shows("201") }
        board.findViewById<android.view.View>(R.id.room_manager_deep).performClick()
        // the main looper's clock stands still: the recolouring comes from the switch, not from a minute's redraw
        idleUntil { board.root.texts().first { it.text.toString() == "→ 漏水" }.currentTextColor == android.graphics.Color.parseColor("#B3FF5A5F") }
    }

    /** The room codes the board shows, in order. */
    private fun android.app.Activity.boardRooms() =
        root.texts().filter { it.id == R.id.name && it.isShown }.map { it.text.toString() }

    @Test
    fun boardFiltersGroupsAndSearch() {
        login(manager)
        server.reply(1, rooms)
        // Supplies the floor, bed and type choices that the filter tabs offer.
        server.reply("/api/Room/GetTabData", """{"RetCode":0,"FloorNumList":["一楼","二楼"],"BeltNum":["2","4"],"TypeList":["足疗房","SPA房"]}""")
        val board = start(RoomManagerActivity::class.java)
        waitUntil { board.boardRooms().size == 3 }
        // Taps a filter tab, then an option in its dialog, and waits until the shown rooms equal
        // the expected ones exactly, order included.
        fun pick(tab: Int, option: String, vararg expected: String) {
            board.root.tap(tab)
            dialogRoot.tap(option)
            waitUntil { board.boardRooms() == expected.toList() }
        }
        val all = arrayOf("101", "102", "201")
        pick(R.id.room_manager_tab_floor, "二楼", "201")
        pick(R.id.room_manager_tab_floor, "全部", *all)
        // After 全部, the tab's label goes back to 楼层.
        assertShows(board.root, "楼层")
        // Bed choice 4 keeps only 102, the one room with BeltNum 4.
        pick(R.id.room_manager_tab_bed, "4", "102")
        // 全部 clears the bed and the type filters as it does the floor's
        pick(R.id.room_manager_tab_bed, "全部", *all)
        assertShows(board.root, "床位")
        pick(R.id.room_manager_tab_type, "SPA房", "201")
        pick(R.id.room_manager_tab_type, "全部", *all)
        assertShows(board.root, "类型")
        pick(R.id.room_manager_tab_status, "开房", "102")
        pick(R.id.room_manager_tab_status, "全部", *all)

        // 开房人: only the rooms the user opened
        board.root.tap(R.id.room_manager_tab_order)
        // 102 is the only room served with an OpenRoomCode.
        waitUntil { board.boardRooms() == listOf("102") }
        // The tab reads 我 while the filter is on, and a second tap turns it off.
        assertShows(board.root, "我")
        board.root.tap(R.id.room_manager_tab_order)
        waitUntil { board.boardRooms().size == 3 }

        // search: typing pauses 0.5 s, then the room numbers holding the text stay
        board.findViewById<android.widget.EditText>(R.id.room_manager_search_et).setText("20")
        waitUntil { board.boardRooms() == listOf("201") }
        board.findViewById<android.widget.EditText>(R.id.room_manager_search_et).setText("")
        waitUntil { board.boardRooms().size == 3 }

        // a type's header folds its rooms away and back
        board.root.tap("SPA房")
        // Folding SPA房 hides 201, and boardRooms keeps only shown views, so the list drops it
        // while the header stays to be tapped again.
        assertEquals(listOf("101", "102"), board.boardRooms())
        board.root.tap("SPA房")
        assertEquals(all.toList(), board.boardRooms())
    }

    @Test
    fun roomsByTypeFollowTheSocketWithTheStatesColours() {
        login(manager)
        // The arrival is set 30 minutes and 30 seconds ahead, and the screen is expected to count
        // down 30 minutes.
        val soon = com.torvivo.www.utils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + 30 * 60_000 + 30_000)
        server.reply(1, """[{"RoomCode":"301","RoomTypeName":"足疗房","RoomState":3,"RoomStateName":"预约","TriggerTime":"$soon","BedCount":2},
            {"RoomCode":"302","RoomTypeName":"足疗房","RoomState":6,"RoomStateName":"待结","TotalConsume":88},
            {"RoomCode":"401","RoomTypeName":"SPA房","RoomState":7,"RoomStateName":"维修","BedCount":1}]""")
        val assign = start(TechAssignActivity::class.java)
        assign.root.tap(R.id.tech_assign_room)
        // The room order screen is built from the intent that tech_assign_room fires.
        val order = start<android.app.Activity>(shadowOf(assign).nextStartedActivity)
        waitUntil { order.root.shows("401") }
        assertEquals(listOf("足疗房", "SPA房"), order.root.texts().filter { it.id == R.id.item_room_section_title }.map { it.text.toString() })
        val grey = android.graphics.Color.parseColor("#4A4A4A")
        // Reads the colour of the first shown text that matches exactly.
        fun colour(text: String) = order.root.texts().first { it.isShown && it.text.toString() == text }.currentTextColor
        // a booking counts down to its arrival, in the plain grey of the light mode
        assertEquals(grey, colour("预计30'后到店"))
        assertEquals(grey, colour("预约中"))
        // Room 302's code is drawn in the same colour as the board's light-mode barrier reason.
        assertEquals(android.graphics.Color.parseColor("#D0021B"), colour("302"))
        // 1人间 comes from room 401's BedCount of 1.
        assertEquals(grey, colour("1人间"))

        // a push of one room changes it in place
        server.push(1, """[{"RoomCode":"401","RoomTypeName":"SPA房","RoomState":1,"RoomStateName":"空闲","BedCount":1}]""", isAll = false)
        waitUntil { order.root.shows("空闲") }
        assertFalse(order.root.shows("维修中"))
    }
}
