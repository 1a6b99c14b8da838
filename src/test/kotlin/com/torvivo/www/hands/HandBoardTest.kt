package com.torvivo.www.hands

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.HandManagerDetailActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.RoomManagerActivity
import com.torvivo.www.ui.model.HandCardInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** HC1, HC2: the hand-card board of a hand-plate store, and opening cards on it. */
class HandBoardTest : HandTest() {
    private val cards = """[{"Id":"h1","Code":"A01","HandCardState":1,"Sex":0},
        {"Id":"h2","Code":"A02","HandCardState":2,"Sex":1,"RoomCode":"102","OpenHandCardTime":"2026-12-16 13:00:00","Money":198.0,"HandCardAreaId":"a1","HandCardTypeId":"t1"},
        {"Id":"h3","Code":"B11","HandCardState":7,"Sex":3,"OpenHandCardTime":"2026-12-16 14:00:00","Money":12.5,"HandCardAreaId":"a2","HandCardTypeId":"t1"}]"""

    /** The board's tab of the boards screen, the cards drawn. */
    private fun RoomManagerActivity.board(): RoomManagerActivity {
        server.reply(9, cards)
        server.reply("/api/HandCard/GetHandCardStatistics", """{"RetCode":0,"RetData":{"TotalAmount":1234.5,"NotSettleTotalAmount":210.5}}""")
        server.reply("/api/HandCard/GetHandCardBasic", """{"RetCode":0,"RetData":{"HandCardAreaList":[{"Id":"a1","AreaName":"一楼"},
            {"Id":"a2","AreaName":"二楼"}],"HandCardTypeList":[{"Id":"t1","Name":"贵宾"}]}}""")
        root.tap("手牌")
        waitFor { shown().size == 3 }
        return this
    }

    @Suppress("UNCHECKED_CAST")
    private fun RoomManagerActivity.shown(): List<String?> =
        (findViewById<RecyclerView>(R.id.hand_rv).adapter as BaseQuickAdapter<HandCardInfo, *>).data.map { it.code }

    /** Picks [name] from the board's filter tab showing [tab]. */
    private fun RoomManagerActivity.filter(tab: String, name: String) {
        root.tap(tab)
        dialog.tap(name)
        idle(600)
    }

    @Test
    fun theBoardShowsTheStoresCardsAndATapOpensTheCard() {
        sysOrgSet = null
        server.reply("/api/Org/GetOrgSetList", """{"RetCode":0,"RetData":[{"IsHandPlate":true}]}""")
        val home = start(HomeManagerActivity::class.java)
        waitFor { sysOrgSet != null }
        home.root.tap("房间/手牌")
        val a = open(started(home, RoomManagerActivity::class.java), RoomManagerActivity::class.java).board()
        assertEquals(listOf("B11", "A02", "A01"), a.shown())
        assertTrue(a.root.has("账单：1234.50"))
        assertTrue(a.root.has("210.50"))
        assertTrue(a.root.has("超¥ 12.50"))
        a.root.tap("A02")
        val card = started(a, HandManagerDetailActivity::class.java).getParcelableExtra<HandCardInfo>("key_obj")!!
        assertEquals("102", card.roomCode)
    }

    @Test
    fun filtersSearchAndPushesNarrowAndRefreshTheCards() {
        val a = start(RoomManagerActivity::class.java, "position", 0).board()
        a.filter("状态", "消费中")
        assertEquals(listOf("A02"), a.shown())
        // a card pushed alone replaces its old self; the filter stays
        server.push(9, """[{"Id":"h1","Code":"A01","HandCardState":2,"OpenHandCardTime":"2026-12-16 15:00:00"}]""", isAll = false)
        waitFor { a.shown() == listOf("A01", "A02") }
        a.filter("消费中", "全部")
        a.filter("区域", "二楼")
        assertEquals(listOf("B11"), a.shown())
        a.filter("二楼", "全部")
        a.filter("类型", "贵宾")
        assertEquals(listOf("B11", "A02"), a.shown())
        a.filter("贵宾", "全部")

        a.root.tap("搜索")
        val search = a.findViewById<EditText>(R.id.hand_code_manager_search_et)
        search.setText("A0")
        waitFor { a.shown() == listOf("A01", "A02") }
        val asked = asked(9)
        a.findViewById<View>(R.id.hand_code_manager_search_close).performClick()
        waitFor { a.shown().size == 3 && asked(9) > asked }
        assertEquals("", search.text.toString())
    }
}
