/*
 * Drives the room manager's technician tab and the technician order screen. The technician list
 * arrives by reply or push under type 2 rather than by HTTP path. board() reads the adapter's data
 * directly, showing a header item as post name plus count and any other item as its code, so each
 * assertion pins the exact flattened order. The board test applies filters through popup lists,
 * and they combine until reset. The state menu and the leave dialog send HTTP requests. The order
 * screen is moved by calling its ItemTouchHelper callback directly, and a confirm or cancel dialog
 * follows.
 */
package com.torvivo.www.manager

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.RoomManagerActivity
import com.torvivo.www.ui.TechAssignActivity
import com.torvivo.www.ui.TechOrderActivity
import com.torvivo.www.ui.model.TechnicianInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The technician board with its filters and state menu (the boards' tech tab), and the technicians' order. */
class TechBoardTest : ManagerTest() {

    // 105 is on shift now (not on standby); 106 ends its clock soonest
    private val techs = """[
        {"Id":"t1","Code":"101","Name":"李静","Sex":0,"PostName":"足疗技师","PostType":1,"PersonState":2,"ConsumeDuration":35,"ConsumeRoomCode":"A02"},
        {"Id":"t2","Code":"102","Name":"张悦","Sex":0,"PostName":"足疗技师","PostType":1,"PersonState":1},
        {"Id":"t6","Code":"106","Name":"周七","Sex":1,"PostName":"足疗技师","PostType":1,"PersonState":7,"ConsumeDuration":5},
        {"Id":"t3","Code":"103","Name":"陈强","Sex":1,"PostName":"推拿技师","PostType":2,"PersonState":4},
        {"Id":"t4","Code":"104","Name":"王五","Sex":1,"PostName":"推拿技师","PostType":2,"PersonState":6},
        {"Id":"t5","Code":"105","Name":"赵六","Sex":0,"PostName":"推拿技师","PostType":2,"PersonState":5,
         "PostState":"1","BeginTime":"2000-01-01 00:00:00","EndTime":"2099-01-01 00:00:00"}]"""

    /**
     * Items with itemType 1 are section headers carrying the post name and the count shown under
     * it. Any other item is a technician, shown by code.
     */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.board() = (adapter as BaseQuickAdapter<TechnicianInfo, *>).data.map { if (it.itemType == 1) "${it.postName}${it.techListSize}" else it.code }

    private fun board(): Pair<RoomManagerActivity, RecyclerView> {
        // The same technician list that answersAtOnce(2, techs) feeds on the socket, queued here
        // under type 2.
        server.reply(2, techs)
        server.reply("/api/Person/GetPostList", """{"RetCode":0,"RetData":[{"Id":"s1","Name":"足疗技师"},{"Id":"s2","Name":"推拿技师"}]}""")
        // The position extra 1 opens the board on its tech tab.
        val screen = start(RoomManagerActivity::class.java, Intent(app, RoomManagerActivity::class.java).putExtra("position", 1))
        val rv = screen.find<RecyclerView>(R.id.room_manager_rv_tech)
        // 8 items are the 6 technicians plus 2 post headers.
        until { rv.board().size == 8 }
        return screen to rv
    }

    @Test
    fun theBoardIsFilteredByStatePostSexAndTextAndSortedByTheClockEndingFirst() {
        manager()
        val (screen, rv) = board()
        assertEquals(listOf("足疗技师3", "101", "102", "106", "推拿技师3", "103", "104", "105"), rv.board())
        fun filter(tab: Int, choice: String, vararg shown: String) {
            screen.find<View>(tab).click()
            shadowOf(app).latestPopupWindow.contentView.find<RecyclerView>(R.id.popup_rv).row(choice).click()
            // Waits for the exact list, since filtering may run after the popup click returns.
            until { rv.board() == shown.toList() }
        }
        // 在房 keeps PersonState 2 and 7, so only 101 and 106 remain.
        filter(R.id.room_manager_tab_status, "在房", "足疗技师2", "101", "106")
        filter(R.id.room_manager_tab_status, "空闲", "足疗技师1", "102")
        filter(R.id.room_manager_tab_status, "忙碌", "推拿技师1", "103")
        filter(R.id.room_manager_tab_status, "请假", "推拿技师1", "104")
        filter(R.id.room_manager_tab_status, "未到", "推拿技师1", "105")
        // 待命 keeps everyone except 105, whose PostState and time window put it on shift now.
        filter(R.id.room_manager_tab_status, "待命", "足疗技师3", "101", "102", "106", "推拿技师2", "103", "104")
        // 待命 is still set, so 男 narrows it to 106, 103 and 104.
        filter(R.id.room_manager_tab_sex, "男", "足疗技师1", "106", "推拿技师2", "103", "104")
        filter(R.id.room_manager_tab_sex, "女", "足疗技师2", "101", "102")
        // 女 is still set, so clearing the state shows 101, 102 and 105.
        filter(R.id.room_manager_tab_status, "全部状态", "足疗技师2", "101", "102", "推拿技师1", "105")
        filter(R.id.room_manager_tab_sex, "全部性别", "足疗技师3", "101", "102", "106", "推拿技师3", "103", "104", "105")
        // 106 ends in 5 minutes and 101 in 35, while 102 has no duration and goes last. The 推拿
        // section keeps its order, since none of its technicians has a duration.
        filter(R.id.room_manager_tab_order, "最快下钟", "足疗技师3", "106", "101", "102", "推拿技师3", "103", "104", "105")
        filter(R.id.room_manager_tab_gw, "推拿技师", "推拿技师3", "103", "104", "105")
        filter(R.id.room_manager_tab_gw, "全部岗位", "足疗技师3", "106", "101", "102", "推拿技师3", "103", "104", "105")
        filter(R.id.room_manager_tab_order, "排位顺序", "足疗技师3", "101", "102", "106", "推拿技师3", "103", "104", "105")

        // the text is looked for in rooms, posts and names
        screen.find<EditText>(R.id.room_manager_tech_search_et).setText("A02")
        // A02 is only 101's room code.
        until { rv.board() == listOf("足疗技师1", "101") }
        screen.find<EditText>(R.id.room_manager_tech_search_et).setText("推拿")
        until { rv.board() == listOf("推拿技师3", "103", "104", "105") }
        screen.find<EditText>(R.id.room_manager_tech_search_et).setText("赵")
        until { rv.board() == listOf("推拿技师1", "105") }
    }

    @Test
    fun aTechniciansStateIsChangedAndALeaveTaken() {
        manager()
        val (_, rv) = board()
        rv.row("102").click()
        pick("圈牌")
        body("/api/Person/UpdatePersonState").let {
            assertEquals("102", it["TechCode"].asString)
            // 圈牌 sends the technician's code with OptType 3.
            assertEquals(3, it["OptType"].asInt)
        }
        until { toast() == "操作成功" }

        rv.row("104").click()
        pick("请假")
        val leaveDialog = dialog()
        // The leave dialog and its view are kept, because the time pickers open on top and
        // dialogView() would return the picker instead.
        val leave = dialogView()
        leave.find<View>(R.id.btn_submit).click()
        // The start time is required before anything is sent.
        assertEquals("请选择开始时间", toast())
        leave.find<View>(R.id.tv_start_time).click()
        dialogView().find<View>(R.id.dialog_base_submit).click()
        leave.find<View>(R.id.tv_end_time).click()
        dialogView().find<View>(R.id.dialog_base_submit).click()
        leave.find<EditText>(R.id.et_input).setText("回家")
        leave.find<View>(R.id.btn_submit).click()
        body("/api/Person/PersonHolidays").let {
            assertEquals("t4", it["PersonId"].asString)
            assertEquals("104", it["PersonCode"].asString)
            assertEquals("回家", it["Remark"].asString)
            // Both pickers were submitted with their default time, so start and end come out
            // equal.
            assertEquals(it["StartTime"].asString, it["EndTime"].asString)
        }
        // A successful leave also closes the leave dialog.
        until { toast() == "操作成功" && !leaveDialog.isShowing }

        rv.row("104").click()
        pick("取消请假")
        assertEquals("t4", body("/api/Person/CancelPersonHolidays")["PersonId"].asString)
    }

    /** A backend that answers the app's ask for socket [type] at once, before the ask returns. */
    private fun answersAtOnce(type: Int, retData: String) = app.socketClient.busSend
        .filter { runCatching { JSONObject(it).optInt("RequestType") }.getOrNull() == type }
        .onEach { app.socketClient.busReceive.tryEmit(JSONObject().put("RequestType", type).put("IsAll", true).put("RetData", retData).toString()) }
        .launchIn(CoroutineScope(Dispatchers.Unconfined))

    @Test
    fun aTechnicianDraggedAndConfirmedSendsTheNewNeighbourAndACancelPutsItBack() {
        manager()
        // Hooked up before the screens start, so the technician ask is answered while the order
        // screen is still starting.
        answersAtOnce(2, techs)
        val assign = start(TechAssignActivity::class.java)
        assign.find<View>(R.id.tech_assign_tech).click()
        val screen = start(TechOrderActivity::class.java, nextStarted())
        val sections = screen.find<RecyclerView>(R.id.tech_order_rv)
        until { sections.adapter?.itemCount == 2 }
        val foot = sections.row("足疗技师").find<RecyclerView>(R.id.item_room_section_rv)
        @Suppress("UNCHECKED_CAST")
        fun codes() = (foot.adapter as BaseQuickAdapter<TechnicianInfo, *>).data.map { it.code }
        // The section list keeps its ItemTouchHelper in its tag. The private mCallback is read so
        // that drags can be made by calling onMove and clearView instead of faking touches.
        val drag = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(foot.tag) as ItemTouchHelper.Callback
        fun move(vararg steps: Int) {
            foot.laidOut()
            // Each pair of steps swaps one adjacent pair, so move(2, 1, 0) carries the item at 2
            // up to the top. clearView on the last position ends the drag, which opens the
            // confirm.
            steps.toList().zipWithNext { from, to ->
                drag.onMove(foot.laidOut(), foot.findViewHolderForAdapterPosition(from)!!, foot.findViewHolderForAdapterPosition(to)!!)
            }
            drag.clearView(foot, foot.findViewHolderForAdapterPosition(steps.last())!!)
            idle()
        }
        assertEquals(listOf("101", "102", "106"), codes())

        move(2, 1, 0)
        assertEquals(listOf("106", "101", "102"), codes())
        (dialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).click()
        // Cancelling puts the old order back and sends nothing.
        assertEquals(listOf("101", "102", "106"), codes())
        assertEquals(0, sent("/api/Person/SetTechRank"))

        move(0, 1)
        assertEquals(listOf("102", "101", "106"), codes())
        confirm()
        body("/api/Person/SetTechRank").let {
            assertEquals("t1", it["CurrTechId"].asString)
            // 101 now sits after 102, so it is sent with 106, the technician now after it, and the
            // section's PostType 1.
            assertEquals("t6", it["NextTechId"].asString)
            assertEquals(1, it["PostType"].asInt)
        }
        until { toast() == "交换成功" }

        // a partial push refreshes the technicians listed and adds none
        until { server.push(2, """[{"Id":"t2","Code":"102","PostName":"足疗技师","ClassName":"晚班"},{"Id":"t9","Code":"109","PostName":"足疗技师"}]""", isAll = false) > 0 }
        @Suppress("UNCHECKED_CAST")
        fun shown() = (sections.row("足疗技师").find<RecyclerView>(R.id.item_room_section_rv).adapter as BaseQuickAdapter<TechnicianInfo, *>).data
        until { shown().any { it.className == "晚班" } }
        // 102 takes the new class name, 109 is not added and the order is kept.
        assertEquals(listOf("101", "102", "106"), shown().map { it.code })
    }
}
