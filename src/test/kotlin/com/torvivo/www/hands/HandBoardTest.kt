/*
 * Exercises the hand-card board of RoomManagerActivity and its open-card dialog, with the stub
 * server answering the card list, the statistics and the area and type names. board() sets those
 * replies, taps the 手牌 tab and waits for three cards, and filter() and openDialog() build on it.
 * So each test opens the board first, then filters, searches, takes pushed updates or opens cards.
 * Then it checks the cards shown and the requests sent. Reloads are seen through asked(9) growing.
 */
package com.torvivo.www.hands

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.HandManagerDetailActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.RoomManagerActivity
import com.torvivo.www.ui.model.HandCardInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The hand-card board of a hand-plate store, and opening cards on it. */
class HandBoardTest : HandTest() {
    /**
     * Three cards in states 1, 2 and 7; the last two carry money, area and type, while A01 has
     * neither area nor type, so area and type filters drop it.
     */
    private val cards = """[{"Id":"h1","Code":"A01","HandCardState":1,"Sex":0},
        {"Id":"h2","Code":"A02","HandCardState":2,"Sex":1,"RoomCode":"102","OpenHandCardTime":"2026-12-16 13:00:00","Money":198.0,"HandCardAreaId":"a1","HandCardTypeId":"t1"},
        {"Id":"h3","Code":"B11","HandCardState":7,"Sex":3,"OpenHandCardTime":"2026-12-16 14:00:00","Money":12.5,"HandCardAreaId":"a2","HandCardTypeId":"t1"}]"""

    /** The board's tab of the boards screen, the cards drawn. */
    private fun RoomManagerActivity.board(): RoomManagerActivity {
        // Replies are set before the tab tap, since that tap starts the loads.
        server.reply(9, cards)
        server.reply("/api/HandCard/GetHandCardStatistics", """{"RetCode":0,"RetData":{"TotalAmount":1234.5,"NotSettleTotalAmount":210.5}}""")
        server.reply("/api/HandCard/GetHandCardBasic", """{"RetCode":0,"RetData":{"HandCardAreaList":[{"Id":"a1","AreaName":"一楼"},
            {"Id":"a2","AreaName":"二楼"}],"HandCardTypeList":[{"Id":"t1","Name":"贵宾"}]}}""")
        root.tap("手牌")
        // Three codes shown means the list reply has been drawn.
        waitFor { shown().size == 3 }
        return this
    }

    private fun RoomManagerActivity.shown() = items<HandCardInfo>(R.id.hand_rv).map { it.code }

    /** Picks [name] from the board's filter tab showing [tab]; then the board shows [cards]. */
    private fun RoomManagerActivity.filter(tab: String, name: String, vararg cards: String) {
        // A tab is named by its current pick, so after a pick the next filter() on that tab passes
        // the picked name.
        root.tap(tab)
        dialog.tap(name)
        waitFor { shown() == cards.toList() }
    }

    @Test
    fun theBoardShowsTheStoresCardsAndATapOpensTheCard() {
        // the home labels its tiles once, with the store's settings as they stand then
        server.reply("/api/Org/GetOrgSetList", """{"RetCode":0,"RetData":[{"IsHandPlate":true}]}""")
        val home = start(HomeManagerActivity::class.java)
        // Wait for the settings request, so the tile already reads 房间/手牌 when tapped.
        sent("/api/Org/GetOrgSetList")
        home.root.tap("房间/手牌")
        val a = open(started(home, RoomManagerActivity::class.java), RoomManagerActivity::class.java).board()
        // The expected order B11, A02, A01 follows states 7, 2, 1, not the reply's order.
        assertEquals(listOf("B11", "A02", "A01"), a.shown())
        // Statistics 1234.5 and 210.5 show with two decimals, and B11's Money 12.5 as 超¥ 12.50.
        assertTrue(a.root.has("账单：1234.50"))
        assertTrue(a.root.has("210.50"))
        assertTrue(a.root.has("超¥ 12.50"))
        a.root.tap("A02")
        // A tapped card hands its whole model to the detail screen, here A02 with room 102.
        val card = started(a, HandManagerDetailActivity::class.java).getParcelableExtra<HandCardInfo>("key_obj")!!
        assertEquals("102", card.roomCode)
    }

    @Test
    fun filtersSearchAndPushesNarrowAndRefreshTheCards() {
        val a = start(RoomManagerActivity::class.java, "position", 0).board()
        // 消费中 leaves A02 alone, the only card in state 2.
        a.filter("状态", "消费中", "A02")
        // a card pushed alone replaces its old self; the filter stays
        server.push(9, """[{"Id":"h1","Code":"A01","HandCardState":2,"OpenHandCardTime":"2026-12-16 15:00:00"}]""", isAll = false)
        // After the push A01 is in state 2 as well, so both show, A01 first.
        waitFor { a.shown() == listOf("A01", "A02") }
        a.filter("消费中", "全部", "A01", "B11", "A02")
        // 二楼 is area a2, held only by B11; 贵宾 is type t1, held by B11 and A02.
        a.filter("区域", "二楼", "B11")
        a.filter("二楼", "全部", "A01", "B11", "A02")
        a.filter("类型", "贵宾", "B11", "A02")
        a.filter("贵宾", "全部", "A01", "B11", "A02")

        a.root.tap("搜索")
        val search = a.findViewById<EditText>(R.id.hand_code_manager_search_et)
        search.setText("A0")
        // Typing narrows by code: A0 matches A01 and A02 and hides B11.
        waitFor { a.shown() == listOf("A01", "A02") }
        // Counting the list requests lets the close be shown to reload.
        val asked = asked(9)
        a.findViewById<View>(R.id.hand_code_manager_search_close).performClick()
        // Closing the search clears the text, shows all three cards again and asks for the list
        // anew.
        waitFor { a.shown().size == 3 && asked(9) > asked }
        assertEquals("", search.text.toString())
    }

    @Test
    fun theBoardsComeBackWhenTheSystemRecreatesTheScreen() {
        // Built through a controller with setup() so recreate() can rebuild the same screen.
        val screen = Robolectric.buildActivity(RoomManagerActivity::class.java, Intent(app, RoomManagerActivity::class.java)).setup()
        screen.get().board()
        screen.recreate()
        idle()
        // The rebuilt screen must load and draw its board again.
        screen.get().board()
    }

    /**
     * Cards picked in the open dialog, counted from its list.
     */
    private fun View.picked() = findViewById<RecyclerView>(R.id.picker_hand_open_rv).adapter!!.itemCount

    /** The open-card dialog of the board, with card A01 found by its code and added. */
    private fun RoomManagerActivity.openDialog(): View {
        server.reply("/api/HandCard/GetHandCardByStateList", """{"RetCode":0,"RetData":[{"Id":"h1","Code":"A01","HandCardState":1}]}""")
        root.tap("开牌")
        val d = dialog
        d.tap("个人开牌")
        // Opening with nothing picked only toasts.
        assertEquals("请选择手牌", ShadowToast.getTextOfLatestToast())
        d.findViewById<EditText>(R.id.picker_hand_code_open_et).setText("A01")
        d.tap("添加")
        // The typed code goes out as a one-element HandCardCodeList.
        assertEquals(listOf("A01"), sent("/api/HandCard/GetHandCardByStateList").getJSONArray("HandCardCodeList").let { j -> List(j.length()) { j[it] } })
        waitFor { d.picked() == 1 }
        return d
    }

    @Test
    fun cardsAreOpenedWithTheSellerPickedForATeam() {
        val a = start(RoomManagerActivity::class.java, "position", 0).board()
        val d = a.openDialog()
        // Before any choice the seller shown is (001)王敏.
        assertTrue(d.has("(001)王敏"))
        d.findViewById<EditText>(R.id.picker_hand_code_open_et).setText("A01")
        d.tap("添加")
        // Adding A01 a second time is refused with a toast, so the dialog still holds one card.
        assertEquals("已添加牌子", ShadowToast.getTextOfLatestToast())
        server.reply("/api/Person/GetPersonList", """{"RetCode":0,"RetData":[{"Id":"e5","Code":"005","Name":"李四"}]}""")
        d.tap("选择")
        waitFor { dialog.has("(005)李四") }
        // Picking 李四 in the person dialog makes him the open dialog's seller.
        dialog.tap("(005)李四")
        assertTrue(d.has("(005)李四"))
        val asked = asked(9)
        d.tap("团队开牌")
        val open = sent("/api/HandCard/OpenHandCard")
        // A team open sends GroupOpenHandCard true, the seller e5 as OptId, the card's id h1 and
        // OpenKey 0.
        assertEquals(true, open.getBoolean("GroupOpenHandCard"))
        assertEquals("e5", open.getString("OptId"))
        assertEquals("h1", open.getJSONArray("HandCardIdList")[0])
        assertEquals(0, open.getInt("OpenKey"))
        // Success toasts, asks for the board again and closes every dialog.
        waitFor { ShadowToast.getTextOfLatestToast() == "开局成功" && asked(9) > asked }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun aCodeNotFoundOrARefusedOpenIsToldAndNothingElseDone() {
        val a = start(RoomManagerActivity::class.java, "position", 0).board()
        val d = a.openDialog()
        server.reply("/api/HandCard/GetHandCardByStateList", """{"RetCode":0,"RetData":[]}""")
        d.findViewById<EditText>(R.id.picker_hand_code_open_et).setText("Z99")
        d.tap("添加")
        // An empty reply for Z99 toasts and adds nothing.
        waitFor { ShadowToast.getTextOfLatestToast() == "未找到该手牌" }
        server.reply("/api/HandCard/OpenHandCard", """{"RetCode":1,"RetMsg":"手牌已开"}""")
        d.tap("个人开牌")
        val open = sent("/api/HandCard/OpenHandCard")
        // A personal open sends GroupOpenHandCard false and OptId p1.
        assertEquals(false, open.getBoolean("GroupOpenHandCard"))
        assertEquals("p1", open.getString("OptId"))
        waitFor { ShadowToast.getTextOfLatestToast() == "手牌已开" }
        // A refused open shows the RetMsg and leaves the dialog open with its one card.
        assertTrue(d.isShown && d.picked() == 1)
    }
}
