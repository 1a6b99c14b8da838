package com.torvivo.www.hands

import android.view.View
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.ui.RoomManagerDetailSettleActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.GSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** From an occupied room's screen, hand cards go into it, leave it, and move in from other rooms. */
class HandRoomTest : HandTest() {
    private val cards = """[{"Code":"A01","HandCardState":1},{"Code":"A03","HandCardState":2},{"Code":"A13","HandCardState":6},
        {"Code":"A04","HandCardState":2,"RoomCode":"105"},{"Code":"A05","HandCardState":2,"RoomCode":"102"}]"""

    private fun View.submit() = findViewById<View>(R.id.dialog_base_submit).performClick().also { idle() }

    @Test
    fun cardsGoIntoTheRoomLeaveItAndMoveInFromAnother() {
        val room = GSON.fromJson("""{"RoomCode":"102","RoomState":4,"HandCardCodeList":["A02","A05"]}""", RoomModel::class.java)
        val a = start(RoomManagerDetailSettleActivity::class.java, "key_obj", room)
        sent("/api/Consume/GetConsumeListPC")
        waitFor { a.root.has("手牌进房") }

        // 进房: cards not in a room; the one tapped among those the search shows is sent
        a.root.tap("手牌进房")
        answer(9, cards)
        waitFor { dialog.has("A03") }
        assertEquals(listOf(false, false, false), listOf("A01", "A04", "A05").map { dialog.has(it) })
        dialog.findViewById<EditText>(R.id.picker_hand_code_search).setText("1")
        waitFor { !dialog.has("A03") }
        dialog.tap("A13")
        dialog.submit()
        val into = sent("/api/HandCard/HandCardInOutRoom")
        assertEquals(listOf("102", "A13", "1"), listOf("RoomCode", "HandCardCode", "InOutRoomType").map { into.getString(it) })
        waitFor { ShadowToast.getTextOfLatestToast() == "进房成功" }

        // 出房: the room's own cards, a checked one sent though the search hides it; a refusal is
        // told, and no success
        server.reply("/api/HandCard/HandCardInOutRoom", """{"RetCode":1,"RetMsg":"手牌未在本房"}""")
        a.root.tap("手牌出房")
        dialog.tap("A05")
        dialog.findViewById<EditText>(R.id.picker_hand_code_search).setText("2")
        waitFor { !dialog.has("A05") }
        dialog.submit()
        val out = sent("/api/HandCard/HandCardInOutRoom")
        assertEquals(listOf("102", "A05", "2"), listOf("RoomCode", "HandCardCode", "InOutRoomType").map { out.getString(it) })
        waitFor { ShadowToast.getTextOfLatestToast() == "手牌未在本房" }
        idle(500)
        assertNotEquals("出房成功", ShadowToast.getTextOfLatestToast())

        // 转入: cards in other rooms only
        a.root.tap("手牌转入")
        answer(9, cards)
        waitFor { dialog.has("A04") }
        assertEquals(listOf(false, false), listOf("A03", "A05").map { dialog.has(it) })
        dialog.tap("A04")
        dialog.submit()
        val trans = sent("/api/HandCard/EnterRoomFromOtherRoom")
        assertEquals("102", trans.getString("RoomCode"))
        assertEquals("A04", trans.getJSONArray("HandCardCodes").getJSONObject(0).getString("HandCardCode"))
        waitFor { ShadowToast.getTextOfLatestToast() == "转入成功" }
    }
}
