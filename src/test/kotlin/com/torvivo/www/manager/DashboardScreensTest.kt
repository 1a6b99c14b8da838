/*
 * Checks four screens the manager dashboard opens, each against replies queued on the test server:
 * the waiting-order screen, which reorders by a picked position; the service notices, where goods
 * notices are done and extra-clock reminders cancelled; the grants screen, which approves, refuses
 * and takes back requests; and the cash handover to a picked colleague. Requests the app sent are
 * read with body(), so a bare body() after an action expects the screen to have loaded its list
 * again.
 */
package com.torvivo.www.manager

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.AuthManagerActivity
import com.torvivo.www.ui.CashHandoverActivity
import com.torvivo.www.ui.EqualityOrderActivity
import com.torvivo.www.ui.ServiceNoticeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The screens the dashboard's top card and tiles open: waiting order, service notices, grants, handover. */
class DashboardScreensTest : ManagerTest() {

    /**
     * Taps the button with the given id inside the row that shows text.
     */
    private fun RecyclerView.action(text: String, id: Int) = row(text).find<TextView>(id).click()

    @Test
    fun aWaitingOrderMovesToThePriorityPickedAndTheOthersCloseUp() {
        manager()
        // Three waiting orders, at positions 1, 2 and 3.
        server.reply("/api/Person/GetTechList", """{"RetCode":0,"RetData":{"WaitTechList":[
            {"ConsumeId":"c1","RoomCode":"301","ItemName":"足疗","Priority":1},{"ConsumeId":"c2","RoomCode":"302","Priority":2},
            {"ConsumeId":"c3","RoomCode":"303","Priority":3}]}}""")
        val screen = start(EqualityOrderActivity::class.java)
        val list = screen.find<RecyclerView>(R.id.simple_rv_vertical)
        until { list.adapter?.itemCount == 3 }
        // A row shows the room in 【】, the item name and its position as 第1位.
        assertTrue(list.row("301").texts().containsAll(listOf("房间【301】", "足疗", "第1位")))

        // Tapping the order of room 303 opens a picker of positions; picking 1 moves c3 to the
        // front and shifts the others down.
        list.row("303").click()
        dialogView().find<RecyclerView>(R.id.simple_rv_vertical).row("1").click()
        val orders = body("/api/Person/SetTechPriority")["ConsumePriorityList"].asJsonArray.map { it.asJsonObject }
        // The whole list is sent again, renumbered: c3 takes 1, c1 takes 2, c2 takes 3.
        assertEquals(listOf("c3", "c1", "c2"), orders.map { it["ConsumeId"].asString })
        assertEquals(listOf(1, 2, 3), orders.map { it["Priority"].asInt })
        body("/api/Person/GetTechList") // the list is loaded again
    }

    @Test
    fun aGoodsNoticeIsDoneAndAnAddedClockCancelled() {
        manager()
        // One goods notice grouped by room and time with two items, and one extra-clock reminder.
        server.reply("/api/Consume/GetGoodsNoticeList", """{"RetCode":0,"RetData":[{"GroupKey":{"RoomCode":"402","CTime":"2024-05-01 11:00:00"},
            "NoticeList":[{"ConsumeId":"g1","ItemName":"果盘"},{"ConsumeId":"g2","ItemName":"茶"}]}]}""")
        server.reply("/api/Consume/GetExtraNoticeList", """{"RetCode":0,"RetData":[{"ConsumeId":"e1","RoomCode":"301","CTime":"2024-05-01 10:20:30"}]}""")
        val screen = start(ServiceNoticeActivity::class.java)
        val list = screen.find<RecyclerView>(R.id.simple_rv_vertical)
        until { list.adapter?.itemCount == 2 }
        // A goods group joins its item names with 、, shows only the time part of CTime and offers
        // both 完成 and 取消; a reminder offers only 取消. Blank texts are filtered out before
        // comparing.
        assertEquals(listOf("房间【402】果盘、茶", "11:00:00", "完成", "取消"), list.row("402").texts().filter { it.isNotEmpty() })
        assertEquals(listOf("房间【301】上钟提醒", "10:20:30", "取消"), list.row("301").texts().filter { it.isNotEmpty() })

        // Done on a group sends every ConsumeId in it at once, with p1 as ServerId.
        list.action("402", R.id.item_row_action1)
        body("/api/Consume/DoConsume").let {
            assertEquals("[\"g1\",\"g2\"]", it["ConsumeIdList"].toString())
            assertEquals("p1", it["ServerId"].asString)
        }
        // Cancelling the reminder goes to CancelExtraNotice, and the goods cancel endpoint is
        // expected to get nothing.
        list.action("301", R.id.item_row_action2)
        assertEquals("[\"e1\"]", body("/api/Consume/CancelExtraNotice")["ConsumeIdList"].toString())
        assertEquals(0, sent("/api/Consume/CancelGoodsNotice"))
    }

    @Test
    fun aRequestIsGrantedAGrantTakenBackAndARefusalOfTheServerLeavesTheList() {
        manager()
        // One request still pending (AuditState 0) and one already granted (AuditState 1).
        server.reply("/api/Auth/Get_LogOpt_Auth", """{"RetCode":0,"RetData":[
            {"LogOptId":"a1","OptName":"小李","AuthName":"打折","Content":"8折","AuditState":0,"CTime":"2024-05-01 10:00:00"},
            {"LogOptId":"a2","OptName":"小王","AuthName":"免单","AuditState":1}]}""")
        val screen = start(AuthManagerActivity::class.java)
        assertEquals("[0,1]", body("/api/Auth/Get_LogOpt_Auth")["AuditStateList"].toString())
        val list = screen.find<RecyclerView>(R.id.simple_rv_vertical)
        until { list.adapter?.itemCount == 2 }
        // A pending row offers 同意 and 拒绝; a granted one offers only 收回.
        assertTrue(list.row("小李").texts().containsAll(listOf("小李 申请 打折", "待审核", "同意", "拒绝")))
        assertTrue(list.row("小王").texts().containsAll(listOf("已同意", "收回")))

        // Agreeing sends Grant true with the request's LogOptId and 001 as AuditCode, then loads
        // the list again.
        list.action("小李", R.id.item_row_action1)
        body("/api/Auth/Grant_Res_Auth").let {
            assertTrue(it["Grant"].asBoolean)
            assertEquals("a1", it["LogOptId"].asString)
            assertEquals("001", it["AuditCode"].asString)
        }
        body("/api/Auth/Get_LogOpt_Auth")
        // Taking back a grant has its own endpoint and also loads the list again.
        list.action("小王", R.id.item_row_action2)
        assertEquals("a2", body("/api/Auth/Grant_Cancel_Auth")["LogOptId"].asString)
        body("/api/Auth/Get_LogOpt_Auth")

        // Tapping the row itself asks Get_LogOpt_Auth for that LogOptId and shows its Content in a
        // dialog.
        list.row("小李").click()
        assertEquals("a1", body("/api/Auth/Get_LogOpt_Auth")["LogOptId"].asString)
        until { dialogView().texts().any { "内容：8折" in it } }
        dialog().dismiss()

        // Refusing goes through Grant_Res_Auth with Grant false; a RetCode 1 reply has its RetMsg
        // toasted and the list is not loaded again.
        server.reply("/api/Auth/Grant_Res_Auth", """{"RetCode":1,"RetMsg":"申请已过期"}""")
        list.action("小李", R.id.item_row_action2)
        assertTrue(!body("/api/Auth/Grant_Res_Auth")["Grant"].asBoolean)
        until { toast() == "申请已过期" }
        assertEquals(0, sent("/api/Auth/Get_LogOpt_Auth"))
    }

    @Test
    fun theShiftIsHandedToTheColleaguePickedWithItsTakingsAndNote() {
        manager()
        server.reply("/api/handover", """{"RetCode":0,"RetData":{"STime":"2024-05-01 08:00","ETime":"2024-05-01 16:00","TotalAmount":1200.5,"CashAmount":300}}""")
        server.reply("/api/Person/GetPersonList", """{"RetCode":0,"RetData":[{"Code":"002","Name":"小周"},{"Code":"003","Name":"小吴"}]}""")
        val screen = start(CashHandoverActivity::class.java)
        // Amounts are written with two decimals, so 1200.5 shows as 1200.50 and 300 as 300.00; the
        // shift times are joined with 至.
        until { screen.find<TextView>(R.id.cash_total).text.toString() == "1200.50" }
        assertEquals("300.00", screen.find<TextView>(R.id.cash_cash).text.toString())
        assertEquals("2024-05-01 08:00 至 2024-05-01 16:00", screen.find<TextView>(R.id.cash_time).text.toString())

        screen.find<EditText>(R.id.cash_tips).setText("零钱已清点")
        // Submitting first opens a staff picker filled from GetPersonList; only picking a
        // colleague sends the handover.
        screen.find<TextView>(R.id.cash_submit).click()
        val staff = dialogView().find<RecyclerView>(R.id.simple_rv_vertical)
        until { staff.adapter?.itemCount == 2 }
        staff.row("小吴").click()
        // Drops the summary load, so the next /api/handover body is the submit: the picked Code
        // 003, the note as Remark and the loaded totals under CashData.
        server.takeRequest("/api/handover") // the first load
        body("/api/handover").let {
            assertEquals("003", it["HandoverCode"].asString)
            assertEquals("零钱已清点", it["Remark"].asString)
            assertEquals(1200.5, it["CashData"].asJsonObject["TotalAmount"].asDouble, 0.0)
        }
        until { screen.isFinishing }
        assertEquals("交班成功", toast())
    }
}
