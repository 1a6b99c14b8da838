/*
 * Opens RoomManagerDetailSettleActivity on room 101 with two lines from GetConsumeListPC: an
 * unsettled 足疗 clock by T8 and a settled 可乐. The tests then work each entry of the 足疗 line's menu.
 * Each change is posted to its own endpoint and, once accepted, shows a toast and reloads the
 * list. Refusals are shown without a reload, and a refused technician change is sent again with
 * ForceChange once confirmed. The last two tests move lines with 批量转单, either to a room picked
 * through a type 1 socket request or, with hand plates on, to a card picked through a type 9
 * request.
 */
package com.torvivo.www.orders

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.HandManagerDetailActivity
import com.torvivo.www.ui.RoomManagerDetailSettleActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.GSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** A room's lines changed from its detail, and moved to another room. */
class ConsumeLinesTest : OrderTest() {
    /**
     * The list path, whose request count tells when the room has reloaded.
     */
    private val list = "/api/Consume/GetConsumeListPC"
    /**
     * Set by openRoom before each test.
     */
    private lateinit var detail: RoomManagerDetailSettleActivity
    private val root: View get() = detail.window.decorView

    @Before
    fun openRoom() {
        user(false)
        // c1 and c2 come back in the request bodies; c2 is settled, so it offers no menu and is
        // not offered for transfer.
        server.reply(list, ok("""{"ConsumeList":[
            {"ConsumeId":"c1","ItemId":"i1","ItemName":"足疗","ItemCategory":1,"TechCode":"T8","TechSex":1,"ClockType":1,"ClockName":"轮钟","Price":98,"RoomCode":"101","CTime":"2024-05-01 10:00:00"},
            {"ConsumeId":"c2","ItemId":"g1","ItemName":"可乐","ItemCategory":3,"Price":8,"RoomCode":"101","CTime":"2024-05-01 10:05:00","IsSettle":true}]}"""))
        val room = GSON.fromJson("""{"RoomCode":"101","RoomState":2}""", RoomModel::class.java)
        detail = start(Intent(app, RoomManagerDetailSettleActivity::class.java).putExtra("key_obj", room))
        idleUntil { settle(); root.has("足疗") }
    }

    /** Opens the line's menu and picks the entry. */
    private fun menu(entry: String) {
        // Tapping the line's name opens its menu as a dialog, and top() picks the newest dialog
        // that is showing.
        root.tap("足疗")
        detail.top().tap(entry)
    }

    /** Types the text into the input dialog and confirms. */
    private fun input(text: String) {
        val dialog = detail.top()
        // The input dialog must hold exactly one EditText, or single() fails.
        dialog.views().filterIsInstance<EditText>().single().setText(text)
        dialog.tap("确定")
    }

    @Test
    fun aLineIsChangedFromItsMenuAndTheRoomReloads() {
        assertTrue(root.has("已结账"))
        // loads holds the list count from before each change; reloaded waits for the success toast
        // and a higher count, then stores that count for the next step.
        var loads = requested(list)
        fun reloaded() {
            idleUntil { toast() == "操作成功" && requested(list) > loads }
            loads = requested(list)
        }
        menu("改钟型")
        // 点钟 sends ClockType 2 along with the line's ConsumeId and ItemId.
        detail.top().tap("点钟")
        val type = body("/api/Consume/ChangeConsumeClockType")
        assertEquals("c1", type["ConsumeId"].asString)
        assertEquals(2, type["ClockType"].asInt)
        assertEquals("i1", type["ItemId"].asString)
        reloaded()

        menu("改加班")
        detail.top().tap("加班")
        assertTrue(body("/api/Consume/UpdateConsumeAddWork")["IsAddWork"].asBoolean)
        reloaded()

        menu("改性别")
        detail.top().tap("女")
        // 女 is sent as Sex 0.
        assertEquals(0, body("/api/Consume/ChangeConsumeSex")["Sex"].asInt)
        reloaded()

        menu("改数量")
        input("2")
        assertEquals(2.0, body("/api/Consume/UpdateConsumeCount")["Count"].asDouble, 0.0)
        reloaded()

        server.reply("/api/Person/GetPersonList", ok("""[{"Id":"p2","Code":"002","Name":"小陈"}]"""))
        menu("改销售")
        val sellers = detail.top()
        idleUntil { settle(); sellers.has("(002)小陈") }
        sellers.tap("(002)小陈")
        val sales = body("/api/Consume/ChangeConsumeSales")
        assertEquals("p2", sales["SalesId"].asString)
        assertEquals("002", sales["SalesCode"].asString)
        reloaded()

        menu("撤销")
        input("点错了")
        assertEquals("点错了", body("/api/Consume/CancelConsume")["CancelReason"].asString)
        reloaded()

        // a settled line offers no changes
        val shown = ShadowDialog.getShownDialogs().count { it.isShowing }
        root.tap("可乐")
        assertEquals(shown, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun aRefusedChangeIsShownAndATechnicianChangeIsForcedOnceAgreed() {
        // The refused price change must leave the list count where it was after settle.
        val loads = requested(list)
        server.reply("/api/Consume/UpdateConsumePrice", """{"RetCode":1,"RetMsg":"低于底价"}""")
        menu("改价格")
        input("50")
        assertEquals(50.0, body("/api/Consume/UpdateConsumePrice")["Price"].asDouble, 0.0)
        idleUntil { toast() == "低于底价" }
        settle()
        assertEquals(loads, requested(list))

        server.reply("/api/Person/ChangeTech", """{"RetCode":1,"RetMsg":"T9正在上钟"}""")
        menu("改技师")
        val techs = detail.top()
        answer(2, """[{"Id":"p109","Code":"T9","Name":"小吴","PersonState":1}]""")
        idleUntil { settle(); techs.has("T9") }
        techs.tap("T9")
        techs.tap("确定")
        val change = body("/api/Person/ChangeTech")
        assertEquals("c1", change["ConsumeId"].asString)
        assertEquals("T8", change["TechCode"].asString)
        assertEquals("T9", change["NewTechCode"].asString)
        // The first ChangeTech is sent unforced with the line's T8 and the new T9; the refusal
        // appears in a dialog, and its 确定 sends the change again with ForceChange true.
        assertFalse(change["ForceChange"].asBoolean)
        idleUntil { settle(); detail.top().has("T9正在上钟") }
        server.reply("/api/Person/ChangeTech", """{"RetCode":0,"RetMsg":"ok"}""")
        detail.top().tap("确定")
        assertTrue(body("/api/Person/ChangeTech")["ForceChange"].asBoolean)
        idleUntil { toast() == "修改成功" }
    }

    @Test
    fun batchTransferMovesTheLinesCheckedToTheRoomPicked() {
        root.tap("批量转单")
        // The transfer picker lists only the unsettled line, labelled with its name and price.
        idleUntil { settle(); detail.top().has("足疗  ¥98.00") }
        val picker = detail.top()
        assertFalse(picker.has("可乐  ¥8.00"))
        picker.tap("足疗  ¥98.00")
        picker.tap("选择转入房间")
        val rooms = detail.top()
        answer(1, """[{"RoomId":"r1","RoomCode":"101","RoomName":"101","RoomState":2},
            {"RoomId":"r2","RoomCode":"102","RoomName":"102","RoomState":4},{"RoomId":"r3","RoomCode":"103","RoomName":"103","RoomState":1}]""")
        idleUntil { settle(); rooms.has("102") }
        // Only 102 (state 4) is offered: 101 is the room itself, and 103 is in state 1.
        assertFalse(rooms.has("101") || rooms.has("103"))
        rooms.tap("102")
        rooms.tap("确定")
        assertTrue(picker.has("转入：102"))
        picker.tap("确定")
        val split = body("/api/Consume/SplitConsume")
        assertEquals("102", split["RoomCode"].asString)
        assertEquals(listOf("c1"), split["ConsumeIdList"].asJsonArray.map { it.asString })
        idleUntil { toast() == "转单成功" }
    }

    @Test
    fun aHandCardsLinesMoveToTheCardPicked() {
        sysOrgSet = ResOrgSetModel.RetData().apply { isHandPlate = true }
        val card = GSON.fromJson("""{"Code":"A01","HandCardState":2}""", HandCardInfo::class.java)
        val hand = start<HandManagerDetailActivity>(Intent(app, HandManagerDetailActivity::class.java).putExtra("key_obj", card))
        idleUntil { settle(); hand.window.decorView.has("批量转单") }
        hand.window.decorView.tap("批量转单")
        idleUntil { settle(); hand.top().has("足疗  ¥98.00") }
        val picker = hand.top()
        picker.tap("足疗  ¥98.00")
        picker.tap("选择转入手牌")
        val cards = hand.top()
        answer(9, """[{"Code":"A01","HandCardState":2},{"Code":"A08","HandCardState":2},{"Code":"A10","HandCardState":1}]""")
        idleUntil { settle(); cards.has("A08") }
        // Of the cards answered, A01 is the card itself and A10 is in state 1, so only A08 is
        // offered.
        assertFalse(cards.has("A01") || cards.has("A10"))
        cards.tap("A08")
        cards.tap("确定")
        picker.tap("确定")
        // A card transfer goes to SplitHandCard with the new card's code and the ids of the
        // checked lines.
        val split = body("/api/HandCard/SplitHandCard")
        assertEquals("A08", split["NewHandCardCode"].asString)
        assertEquals(listOf("c1"), split["ConsumeIdList"].asJsonArray.map { it.asString })
        idleUntil { toast() == "转单成功" }
    }
}
