/*
 * Tests HandManagerDetailActivity, the screen of one opened hand card. card() starts it with a
 * HandCardInfo parsed by GSON, answers its consume-list request and keeps that request in load.
 * Tests then read the lines and the menu, tap menu entries and answer the pickers through
 * answer(). They check the HTTP requests, the socket frames gathered in server.frames and the
 * toasts. A pushed card update changes which menu entries show. The screen finishes after a change
 * of card or a refund.
 */
package com.torvivo.www.hands

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.HandManagerDetailActivity
import com.torvivo.www.ui.MenuModel
import com.torvivo.www.ui.PayActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A hand card's screen, its lines and its menu. */
class HandDetailTest : HandTest() {
    /**
     * A02, opened in room 102 and linked with A05.
     */
    private val a02 = """{"Id":"h2","Code":"A02","HandCardState":2,"RoomCode":"102","OpenHandCardTime":"2026-12-16 13:00:00","LinkHandCardCodeList":"A02,A05"}"""
    /**
     * Four lines: a clock item with its tech, a meal 套餐A with 精油 in its group g1, and a cancelled
     * 果盘.
     */
    private val lines = """{"RetCode":0,"RetData":{"ConsumeList":[
        {"ConsumeId":"c1","ItemName":"足疗","ItemCategory":1,"TechCode":"T07","TechSex":1,"ClockName":"轮钟","Price":98,"CTime":"2026-12-16 13:10:00"},
        {"ConsumeId":"c2","ItemName":"套餐A","ItemCategory":4,"MealGroupId":"g1","Price":100,"CTime":"2026-12-16 13:20:00"},
        {"ConsumeId":"c3","ItemName":"精油","ItemCategory":1,"MealGroupId":"g1","Price":0,"CTime":"2026-12-16 13:20:00"},
        {"ConsumeId":"c4","ItemName":"果盘","ItemCategory":3,"Price":20,"CTime":"2026-12-16 13:30:00","IsCancel":true}]}}"""

    /**
     * Rooms for the move pickers: 102 in state 2, 103 in state 1.
     */
    private val rooms = """[{"RoomCode":"102","RoomName":"102","RoomState":2},{"RoomCode":"103","RoomName":"103","RoomState":1}]"""

    /** The card's screen as the board opens it, its lines loaded. */
    private fun card(json: String = a02, consume: String = lines): HandManagerDetailActivity {
        server.reply("/api/Consume/GetConsumeListPC", consume)
        // The card comes in under key_obj, as the board passes it.
        val a = start(HandManagerDetailActivity::class.java, "key_obj", GSON.fromJson(json, HandCardInfo::class.java))
        // load is set anew on each card() call; being lateinit, reading it before any call throws.
        load = sent("/api/Consume/GetConsumeListPC")
        // (the menu's list gets its adapter once the lines load)
        waitFor { a.findViewById<RecyclerView>(R.id.room_detail_manager_menu_rv).adapter != null }
        return a
    }

    private lateinit var load: JSONObject

    private fun HandManagerDetailActivity.menu() = items<MenuModel>(R.id.room_detail_manager_menu_rv).map { it.name }

    private fun HandManagerDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The data of the socket frames of [type] the app sent. */
    private fun framesOf(type: Int) = server.frames.map { JSONObject(it) }.filter { it.optInt("RequestType") == type }

    @Test
    fun theCardShowsItsLinesAndGoesToSettleAndToOrders() {
        val a = card()
        // The load asks for this card alone and includes cancelled lines.
        assertEquals("A02", load.getString("HandCardCode"))
        assertTrue(load.getBoolean("SingleHandCard") && load.getBoolean("IncludeCancelConsume"))
        assertEquals("手牌：A02", a.text(R.id.room_detail_manager_settle_title))
        assertEquals("102", a.text(R.id.room_detail_manager_link_self))
        // Lines run from the newest CTime to the oldest; 精油 shares g1 with 套餐A, follows it and is
        // drawn indented.
        assertEquals(listOf("果盘", "套餐A", "精油", "足疗"), a.items<Consume>(R.id.room_detail_manager_consume_rv).map { it.itemName })
        assertTrue(a.root.has("  └ 精油") && a.root.has("已撤销") && a.root.has("技师：T07 男  钟型：轮钟"))
        // With lines present there is no 退牌, and a card in a room gets 手牌出房 and 手牌转房.
        assertEquals(listOf("新增消费", "消费补单", "联牌拆牌", "换牌", "批量转单", "手牌出房", "手牌转房"), a.menu())

        a.root.tap("结账")
        val pay = started(a, PayActivity::class.java)
        // Settling passes A02 alone, although the card lists A05 as linked.
        assertEquals(listOf("A02"), pay.getStringArrayListExtra("codes"))
        assertEquals("A02", pay.getParcelableExtra<HandCardInfo>("handCard")!!.code)
        a.root.tap("新增消费")
        val order = started(a, ConsumeAddActivity::class.java)
        assertEquals("A02", order.getStringExtra("handCode"))
        // New lines are ordered for the card, not a room: no roomCode and bu false, while 消费补单
        // sets bu true.
        assertNull(order.getStringExtra("roomCode"))
        assertFalse(order.getBooleanExtra("bu", true))
        a.root.tap("消费补单")
        assertTrue(started(a, ConsumeAddActivity::class.java).getBooleanExtra("bu", false))
    }

    @Test
    fun theCardMovesRoomLeavesItAndGoesIntoAnother() {
        val a = card()
        a.root.tap("手牌转房")
        val move = dialog
        // The move dialog shows the current room 102.
        assertEquals("102", move.findViewById<TextView>(R.id.picker_transfer_room_old).text.toString())
        move.findViewById<View>(R.id.picker_transfer_room_new).performClick()
        // The room picker is answered under 1; of the two rooms only 103 is offered.
        answer(1, rooms)
        waitFor { dialog.has("103") }
        assertFalse(dialog.has("102"))
        dialog.tap("103")
        // Two submits: the room picker's, then, after idle, the move dialog's.
        dialog.findViewById<View>(R.id.dialog_base_submit).performClick()
        idle()
        move.findViewById<View>(R.id.dialog_base_submit).performClick()
        val change = sent("/api/HandCard/ChangeRoom")
        // ChangeRoom sends the card, the old room and the new one.
        assertEquals(listOf("A02", "102", "103"), listOf("HandCardCode", "SourceRoomCode", "TargetRoomCode").map { change.getString(it) })
        waitFor { ShadowToast.getTextOfLatestToast() == "转房成功" }

        a.root.tap("手牌出房")
        val out = sent("/api/HandCard/HandCardInOutRoom")
        // Leaving sends the card's room with InOutRoomType 2.
        assertEquals(listOf("102", "A02", "2"), listOf("RoomCode", "HandCardCode", "InOutRoomType").map { out.getString(it) })
        waitFor { ShadowToast.getTextOfLatestToast() == "出房成功" }

        // the card pushed out of its room: its menu offers to go into one
        server.push(9, """[{"Code":"A01"},{"Code":"A02","HandCardState":2,"OpenHandCardTime":"2026-12-16 13:00:00"}]""", isAll = false)
        // Pushed with no RoomCode, A02 offers 手牌进房 in place of 手牌出房 and 手牌转房.
        waitFor { "手牌进房" in a.menu() }
        assertFalse("手牌出房" in a.menu() || "手牌转房" in a.menu())
        a.root.tap("手牌进房")
        answer(1, rooms)
        waitFor { dialog.has("103") }
        dialog.tap("103")
        server.requests.clear() // the push's reload has landed: its menu shows
        dialog.findViewById<View>(R.id.dialog_base_submit).performClick()
        // Entering a room goes out as a socket frame of RequestType 7 whose Data is a JSON string
        // holding the card and room.
        waitFor { framesOf(7).isNotEmpty() }
        val into = JSONObject(framesOf(7).single().getString("Data"))
        assertEquals("A02", into.getString("HandCardCode"))
        assertEquals("103", into.getString("RoomCode"))
        // Entering is followed by a fresh load of the lines.
        sent("/api/Consume/GetConsumeListPC")
    }

    @Test
    fun theCardIsRelinkedThenChangedForAFreeCardFoundBySearch() {
        val a = card()
        server.reply("/api/HandCard/GetHandCardList", """{"RetCode":0,"RetData":[{"Code":"A02","LinkHandCardCodeList":"A02,A05"}]}""")
        a.root.tap("联牌拆牌")
        // The link picker opens after the card-list request.
        sent("/api/HandCard/GetHandCardList")
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.picker_hand_code_search) != null }
        // Of the cards answered, A07 in state 6 shows and A08 in state 1 does not.
        answer(9, """[{"Code":"A02","HandCardState":2},{"Code":"A05","HandCardState":2},{"Code":"A07","HandCardState":6},{"Code":"A08","HandCardState":1}]""")
        waitFor { dialog.has("A07") }
        assertFalse(dialog.has("A08"))
        listOf("A05", "A07", "A02").forEach { dialog.tap(it) }
        dialog.findViewById<View>(R.id.dialog_base_submit).performClick()
        // The taps leave A02 and A07 to be sent; A05, linked before, is dropped.
        assertEquals("[\"A02\",\"A07\"]", sent("/api/HandCard/LinkHandCard").getJSONArray("HandCardCodeList").toString())
        waitFor { ShadowToast.getTextOfLatestToast() == "联牌成功" }

        // 换牌: only free cards; the card tapped among those the search shows is the one sent
        a.root.tap("换牌")
        // Free cards A03 and A10 are offered, the in-use A02 is not.
        answer(9, """[{"Code":"A02","HandCardState":2},{"Code":"A03","HandCardState":1},{"Code":"A10","HandCardState":1}]""")
        waitFor { dialog.has("A03") }
        // The search narrows the list to codes matching A1.
        dialog.findViewById<EditText>(R.id.picker_hand_code_search).setText("A1")
        waitFor { !dialog.has("A03") }
        dialog.tap("A10")
        dialog.findViewById<View>(R.id.dialog_base_submit).performClick()
        val change = sent("/api/HandCard/ChangeHandCard")
        // The change sends old A02 and new A10, and the screen closes.
        assertEquals(listOf("A02", "A10"), listOf("OldHandCardCode", "NewHandCardCode").map { change.getString(it) })
        waitFor { a.isFinishing }
    }

    @Test
    fun aCardWithNoLinesLeftIsRefundedUnlessTheServerRefuses() {
        // The card's only line is cancelled, so the menu offers 退牌.
        val a = card(consume = """{"RetCode":0,"RetData":{"ConsumeList":[{"ConsumeId":"c4","ItemName":"果盘","ItemCategory":3,"CTime":"2026-12-16 13:30:00","IsCancel":true}]}}""")
        assertTrue("退牌" in a.menu())
        server.reply("/api/HandCard/CancelOpenHandCard", """{"RetCode":1,"RetMsg":"手牌有未结消费"}""")
        // The tap asks for confirmation; after the positive button, RetCode 1 shows the RetMsg and
        // the screen stays.
        a.root.tap("退牌")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("A02", sent("/api/HandCard/CancelOpenHandCard").getString("HandCardCode"))
        waitFor { ShadowToast.getTextOfLatestToast() == "手牌有未结消费" }
        assertFalse(a.isFinishing)
        // A second try answered with RetCode 0 closes the screen.
        server.reply("/api/HandCard/CancelOpenHandCard", """{"RetCode":0}""")
        a.root.tap("退牌")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        sent("/api/HandCard/CancelOpenHandCard")
        waitFor { a.isFinishing }
    }
}
