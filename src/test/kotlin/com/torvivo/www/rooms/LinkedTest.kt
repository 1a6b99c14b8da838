/*
 * Checks the linking screen that joins rooms, or cards in a hand-plate store, into groups. Each
 * test serves the rooms or cards and the existing groups, taps 新建 or a group, picks in the dialog,
 * and reads the LinkRoom or LinkHandCard body. A new group goes out without a LinkId, an edited
 * one keeps its own, and codes go out in the order they were picked. sysOrgSet is shared across
 * tests, so plainStore resets it after each one.
 */
package com.torvivo.www.rooms

import android.app.Activity
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.LinkedActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class LinkedTest : RoomsTest() {
    /**
     * Room 101 is in state 1, rooms 102 and 103 in state 4, and room 104 in state 6. The tests
     * expect 101 never to be offered for linking.
     */
    private val rooms = """[{"RoomCode":"101","RoomTypeName":"足疗房","RoomState":1},{"RoomCode":"102","RoomTypeName":"足疗房","RoomState":4},
        {"RoomCode":"103","RoomTypeName":"足疗房","RoomState":4},{"RoomCode":"104","RoomTypeName":"足疗房","RoomState":6}]"""

    @After
    fun plainStore() {
        sysOrgSet = null
    }

    @Test
    fun roomsInUseAreLinkedIntoANewGroup() {
        login(manager)
        server.reply(1, rooms)
        server.reply("/api/Room/GetLinkRoomList", """{"RetCode":0,"RetData":[{"LinkId":"l1","RoomCodeList":["201","202"]}]}""")
        // 联房 of the manager home: every group
        val a = start(LinkedActivity::class.java)
        waitUntil { a.root.shows("202") }
        // Started with no room, the screen asks for the group list without a RoomCode.
        assertFalse(body("/api/Room/GetLinkRoomList").has("RoomCode"))
        a.root.tap("新建联房")
        // the rooms in use are offered, the free one not
        waitUntil { dialogRoot.shows("104") }
        assertFalse(dialogRoot.shows("101"))
        dialogRoot.tap("102")
        dialogRoot.tap("104")
        dialogRoot.tap(R.id.dialog_base_submit)
        body("/api/Room/LinkRoom").let {
            // A body with no LinkId is how a new group is sent.
            assertFalse(it.has("LinkId"))
            assertEquals("[\"102\",\"104\"]", it["RoomCodeList"].toString())
        }
        waitUntil { ShadowToast.getTextOfLatestToast() == "联房成功" }
    }

    @Test
    fun anOccupiedRoomsGroupIsPickedAgainWithItsRoomsChecked() {
        login(manager)
        server.reply(1, rooms)
        server.reply("/api/Room/GetLinkRoomList", """{"RetCode":0,"RetData":[{"LinkId":"l1","RoomCodeList":["102","103"]}]}""")
        // the occupied room's 联房/联牌 opens the screen on the room
        val a = start(LinkedActivity::class.java) { putExtra("roomCode", "102") }
        waitUntil { a.root.shows("103") }
        // Started on room 102, the screen asks for the group list for that room.
        assertEquals("102", body("/api/Room/GetLinkRoomList")["RoomCode"].asString)
        a.root.tap("103")
        // Tapping the group holding 103 asks for the list again, this time by the group's LinkId,
        // l1.
        assertEquals("l1", body("/api/Room/GetLinkRoomList")["LinkId"].asString)
        // the room itself is not offered; 103 comes checked and is dropped, 104 is added
        waitUntil { dialogRoot.shows("104") }
        assertFalse(dialogRoot.shows("102"))
        dialogRoot.tap("103")
        dialogRoot.tap("104")
        dialogRoot.tap(R.id.dialog_base_submit)
        body("/api/Room/LinkRoom").let {
            assertEquals("l1", it["LinkId"].asString)
            // Room 102 stays as the screen's own room, 103 drops out once unchecked, and 104
            // joins, so the list becomes 102 then 104.
            assertEquals("[\"102\",\"104\"]", it["RoomCodeList"].toString())
        }
    }

    @Test
    fun aHandPlateStoreLinksCardsOnItsSecondTab() {
        login(manager)
        // Marking the store as hand-plate is what adds the 联牌 tab.
        sysOrgSet = ResOrgSetModel.RetData().apply { isHandPlate = true }
        server.reply("/api/HandCard/GetHandCardList", """{"RetCode":0,"RetData":[{"Code":"A1","IsLink":true,"LinkHandCardCodeList":"A1,A2"},
            {"Code":"A2","IsLink":true,"LinkHandCardCodeList":"A1,A2"},{"Code":"A3","IsLink":false}]}""")
        // A1 and A3 share one state, while A4 and A5 each have another. A1 is already grouped with
        // A2.
        server.reply(9, """[{"Code":"A1","HandCardState":2},{"Code":"A3","HandCardState":2},{"Code":"A4","HandCardState":6},{"Code":"A5","HandCardState":1}]""")
        val a: Activity = start(LinkedActivity::class.java)
        val tabs = a.findViewById<TabLayout>(R.id.linked_tab)
        assertEquals(listOf("联房", "联牌"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        waitUntil { a.root.shows("A2") }
        a.root.tap("新建联牌")
        // cards of a group already, and free ones, are not offered
        waitUntil { dialogRoot.shows("A4") }
        assertFalse(dialogRoot.shows("A1") || dialogRoot.shows("A5"))
        dialogRoot.tap("A3")
        dialogRoot.tap("A4")
        dialogRoot.tap(R.id.dialog_base_submit)
        // The card codes go out as an array in tap order.
        assertEquals("[\"A3\",\"A4\"]", body("/api/HandCard/LinkHandCard")["HandCardCodeList"].toString())
        // The new group appears once the card list reloads after the link.
        waitUntil { a.root.shows("A4") }
    }
}
