/*
 * Robolectric tests of BillRoomChooseActivity, where rooms in use (or hand cards) are chosen
 * before settling or ordering. choose() serves three rooms from GetOrgRoomList and starts the
 * screen with the given extras. The taps fill chip lists, and the menu button passes the chosen
 * codes to PayActivity or ConsumeAddActivity. The "sign" and "position" extras and the store's
 * IsHandPlate setting decide the title, the menu and what the codes are.
 */
package com.torvivo.www.settle

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.AnalyseConsumeActivity
import com.torvivo.www.ui.BillRoomChooseActivity
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.PayActivity
import com.torvivo.www.ui.PaymentFrom
import com.torvivo.www.ui.PaymentResultActivity
import com.torvivo.www.ui.RoomManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The rooms (or hand cards) in use are chosen and go to settlement. */
class BillRoomChooseTest : SettleTest() {
    /**
     * Room 101 is free (state 1) and is left out of the list. 102 has a running total of 12.5, and
     * 103 holds the hand cards A1 and A2.
     */
    private val rooms = """{"RetCode":0,"RetData":[{"RoomCode":"101","RoomState":1},{"RoomCode":"102","RoomState":2,"TotalConsume":12.5},
        {"RoomCode":"103","RoomState":4,"HandCardCodeList":["A1","A2"]}]}"""

    private fun choose(vararg extras: Any?): BillRoomChooseActivity {
        server.reply("/api/Room/GetOrgRoomList", rooms)
        return start(BillRoomChooseActivity::class.java, *extras).also { a -> idleUntil { a.root.has("103") } }
    }

    private fun BillRoomChooseActivity.chips(id: Int) = findViewById<RecyclerView>(id)
    private fun RecyclerView.close(i: Int) { getChildAt(i).findViewById<View>(R.id.item_label_close).performClick(); idle() }
    private fun BillRoomChooseActivity.menu() { findViewById<View>(R.id.base_menu).performClick(); idle() }

    @Test
    fun homeTilesOpenTheRoomChoice() {
        val home = start(HomeManagerActivity::class.java)
        idleUntil { home.root.has("消费结账") }
        home.root.tap("消费结账")
        assertEquals("consump-select", started(home, BillRoomChooseActivity::class.java).getStringExtra("sign"))
        home.root.tap("新增消费")
        assertEquals(0, started(home, BillRoomChooseActivity::class.java).getIntExtra("position", -1))
    }

    @Test
    fun roomsInUseAreChosenAndSettled() {
        val a = choose("sign", "consump-select")
        assertEquals("选择结账房间", a.text(R.id.base_title))
        val list = a.findViewById<View>(R.id.bill_room_rv)
        assertFalse(list.has("101"))
        assertTrue(list.has("¥12.50"))
        a.menu()
        // The menu with nothing chosen only shows a toast.
        assertEquals("请选择房间", ShadowToast.getTextOfLatestToast())
        list.tap("102")
        list.tap("103")
        val chosen = a.chips(R.id.bill_room_code_rv)
        assertEquals(2, chosen.adapter!!.itemCount)
        // Closing the second chip drops 103, so only 102 goes to payment.
        chosen.close(1)
        assertEquals(1, chosen.adapter!!.itemCount)
        a.menu()
        assertEquals(listOf("102"), started(a, PayActivity::class.java).getStringArrayListExtra("codes"))
        // the settlement's end closes the choice, and the consumption report opens the room board
        val report = start(AnalyseConsumeActivity::class.java)
        // Finishing a payment result from consumeFIT closes the choice screen.
        start(PaymentResultActivity::class.java, "from", PaymentFrom.consumeFIT.value).findViewById<View>(R.id.btn_finish).performClick()
        idle()
        assertTrue(a.isFinishing)
        assertEquals(0, started(report, RoomManagerActivity::class.java).getIntExtra("position", -1))
    }

    @Test
    fun inAHandPlateStoreARoomBringsItsCardsAndClosingTheLastCardDropsTheRoom() {
        // In a hand-plate store the codes sent are hand cards. Closing a room's last card removes
        // the room chip as well.
        store("""{"IsHandPlate":true}""")
        val a = choose()
        assertEquals("选择结账手牌", a.text(R.id.base_title))
        val list = a.findViewById<View>(R.id.bill_room_rv)
        list.tap("103")
        val hands = a.chips(R.id.bill_hand_code_rv)
        val rooms = a.chips(R.id.bill_room_code_rv)
        assertEquals(2, hands.adapter!!.itemCount)
        hands.close(0)
        assertEquals(1, rooms.adapter!!.itemCount)
        hands.close(0)
        assertEquals(0, rooms.adapter!!.itemCount)
        list.tap("103")
        a.menu()
        assertEquals(listOf("A1", "A2"), started(a, PayActivity::class.java).getStringArrayListExtra("codes"))
    }

    @Test
    fun newConsumptionOrdersForTheRoom() {
        val a = choose("position", 0, "sign", "consump-select")
        // Position 0 turns the menu into 下单, which orders for the chosen room instead of settling
        // it.
        assertEquals("下单", a.text(R.id.base_menu))
        a.findViewById<View>(R.id.bill_room_rv).tap("102")
        a.menu()
        assertEquals("102", started(a, ConsumeAddActivity::class.java).getStringExtra("roomCode"))
    }
}
