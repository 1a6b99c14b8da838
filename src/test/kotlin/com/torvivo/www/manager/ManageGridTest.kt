/*
 * Drives the home screen's manage tab under Robolectric. Each test grants permission codes with
 * manager() and queues stub server replies before the tap that needs them. It then taps grid
 * entries through tap() and checks the activity started, the toast shown or the request bodies
 * that reached the server. Dialog flows are followed with until(), which waits for a list's texts
 * or a toast. body() takes the first pending request for a path, so earlier requests for the same
 * path must be consumed before a later one can be checked.
 */
package com.torvivo.www.manager

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.AuthManagerActivity
import com.torvivo.www.ui.BoxManagerListActivity
import com.torvivo.www.ui.KqWifiSettingsActivity
import com.torvivo.www.ui.ManagerFloorActivity
import com.torvivo.www.ui.ManagerTechActivity
import com.torvivo.www.ui.ManagerReportAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The manage tab: its grids under their codes, and the dialogs its actions open. */
class ManageGridTest : ManagerTest() {

    /**
     * The codes granted by the tests that need every entry they tap to open, passed as
     * manager(*all).
     */
    private val all = arrayOf("APP_GL_FLOOR", "APP_GL_ROLE", "APP_GL_KQ", "APP_GL_QCSJ", "APP_GL_YJTD", "APP_GL_HYTZ", "APP_GL_HZ")

    /**
     * Set by the first tap() of a test and reused by every later tap. JUnit builds a new instance
     * for each test method, so each test starts its own home screen.
     */
    private lateinit var home: HomeManagerActivity

    /** The manage tab of the home; the entry of the grid tapped. */
    private fun tap(grid: Int, entry: String) {
        // The home_manager_4 click runs only once, right after start, so later taps find the grids
        // without switching tabs again.
        if (!::home.isInitialized) home = start(HomeManagerActivity::class.java).also { it.find<View>(R.id.home_manager_4).click() }
        // row() returns the first laid-out row whose texts contain the entry, so an entry label
        // must not also appear inside another row of the same grid.
        home.find<RecyclerView>(grid).row(entry).click()
    }


    /**
     * dialogView() waits for a showing dialog, so calling this before the dialog opens blocks
     * until until() gives up after 20 seconds.
     */
    private fun list() = dialogView().find<RecyclerView>(R.id.dialog_rv)


    @Test
    fun anEntryOpensUnderItsCodeAndIsRefusedWithoutIt() {
        // APP_GL_ROLE is left out on purpose, so the last step can check the refusal path.
        manager("APP_GL_FLOOR", "APP_GL_TECH", "APP_GL_KQ", "APP_GL_HZ", "APP_SQ")
        // nextStarted() removes the intent it returns from the started queue, so each check sees
        // only the activity that this tap started. The entry label is used as the assertion
        // message.
        fun opens(grid: Int, entry: String, cls: Class<*>) {
            tap(grid, entry)
            assertEquals(entry, cls.name, nextStarted()?.component?.className)
        }
        opens(R.id.manager_rv_permission, "楼面管理", ManagerFloorActivity::class.java)
        opens(R.id.manager_rv_permission, "技师管理", ManagerTechActivity::class.java)
        opens(R.id.manager_rv_attendance, "考勤设置", KqWifiSettingsActivity::class.java)
        opens(R.id.manager_rv_risk_ctrl, "授权管理", AuthManagerActivity::class.java)
        opens(R.id.manager_rv_3, "钟房盒子", BoxManagerListActivity::class.java)
        // A top-bar view outside the grids leads to the same technician screen as the 技师管理 entry.
        home.find<View>(R.id.layout_top_tech).click()
        assertEquals(ManagerTechActivity::class.java.name, nextStarted()?.component?.className)
        // without APP_GL_ROLE the roles stay shut
        tap(R.id.manager_rv_permission, "权限管理")
        // A refused entry only shows a toast. The next line checks that no dialog is left showing.
        assertEquals("暂无权限，请联系管理员", toast())
        assertEquals(0, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun clearingDataSendsThePeriodAndCardsAndShowsTheCleansDone() {
        manager(*all)
        // The dialog asks for this log as soon as it opens, so the reply must be queued before the
        // tap.
        server.reply("/api/Org/GetDelBusinessDataLogList", """{"RetCode":0,"RetData":[{"DelSTime":"2024-01-01","DelETime":"2024-01-31","IncludeCards":true,"OptName":"王敏","CTime":"2024-02-01"}]}""")
        tap(R.id.manager_rv_risk_ctrl, "清除数据")
        // A row joins start and end with " 至 " and operator with time, and shows 含会员卡 only because
        // IncludeCards is true.
        until { list().texts().containsAll(listOf("2024-01-01 至 2024-01-31", "王敏 2024-02-01", "含会员卡")) }
        dialogView().find<View>(R.id.dialog_filter_1).click()
        dialogView().find<View>(R.id.dialog_base_submit).click()
        // After the date picker is submitted with its default day, the filter reads "开始 " plus
        // that day. The prefix is stripped to leave the bare day.
        val day = dialogView().find<TextView>(R.id.dialog_filter_1).text.removePrefix("开始 ").toString()
        dialogView().find<CheckBox>(R.id.dialog_check).isChecked = true
        // Consumes the log request made when the dialog opened, so the final body() call can only
        // be met by the reload that follows the clearing.
        server.takeRequest("/api/Org/GetDelBusinessDataLogList")
        dialogView().find<View>(R.id.dialog_submit).click()
        confirm()
        body("/api/Org/DelBusinessData").let {
            // Only the start filter was set, yet both bounds carry that day, from 00:00:00 to
            // 23:59:59.
            assertEquals("$day 00:00:00", it["DelSTime"].asString)
            assertEquals("$day 23:59:59", it["DelETime"].asString)
            assertTrue(it["IncludeCards"].asBoolean)
        }
        until { toast() == "清除成功" }
        // After a successful clear, the log list is requested again.
        body("/api/Org/GetDelBusinessDataLogList")
    }

    @Test
    fun stoppingTheStoreAndCallingAMeetingAskFirst() {
        manager(*all)
        tap(R.id.manager_rv_risk_ctrl, "一键停店")
        confirm()
        // Stopping the store is sent as On = false, and only after the confirm.
        assertTrue(!body("/api/Org/On_Off_Org")["On"].asBoolean)
        until { toast() == "门店已停业" }

        tap(R.id.manager_rv_3, "会议通知")
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).click()
        // sent() counts every recorded request for the path, ignoring query, slashes and case, so
        // zero means the negative button sent nothing.
        assertEquals(0, sent("/api/org/Alarm"))
        tap(R.id.manager_rv_3, "会议通知")
        confirm()
        body("/api/org/Alarm")
        until { toast() == "已通知" }

        // the profile's logo tapped three times calls the meeting too
        home.find<View>(R.id.home_manager_5).click()
        // Three taps on the logo open the same confirm as the grid entry, but success shows a
        // different toast text.
        repeat(3) { home.find<View>(R.id.home_profile_manager_logo).click() }
        confirm()
        body("/api/org/Alarm")
        until { toast() == "已通知全体开会" }
        home.find<View>(R.id.home_profile_manager_permission).click()
        assertEquals(ManagerReportAuthActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun reportRightsAreSetForAMemberAndTakenAway() {
        // No permission codes are needed here, because the screen is started directly rather than
        // through the grid.
        manager()
        server.reply("/api/Person/GetAppReptManagerOrgPersonList", """{"RetCode":0,"RetData":[{"PersonId":"p2","PersonName":"小周","PersonCode":"002"}]}""")
        server.reply("/api/Person/GetAppReptManagerAuthConfig", """{"RetCode":0,"RetData":[{"AuthCode":"A1","AuthName":"营业报表"},{"AuthCode":"A2","AuthName":"会员报表"}]}""")
        server.reply("/api/Person/GetAppReptManagerAuthConfigByOrgPerson", """{"RetCode":0,"RetData":["A1"]}""")
        val screen = start(ManagerReportAuthActivity::class.java)
        val people = screen.find<RecyclerView>(R.id.simple_rv_vertical)
        until { people.texts().contains("小周 002") }
        people.row("小周").click()
        // Tapping a person asks for their current rights by PersonId before the picker opens.
        assertEquals("p2", body("/api/Person/GetAppReptManagerAuthConfigByOrgPerson")["PersonId"].asString)
        pick("会员报表")
        dialogView().find<View>(R.id.dialog_base_submit).click()
        body("/api/Person/SetAppReptManagerAuth").let {
            assertEquals("[\"p2\"]", it["PersonIdList"].toString())
            // A1 comes from the person's current rights and A2 from the pick. The lists are
            // compared as JSON text, so order and quoting both matter.
            assertEquals("[\"A1\",\"A2\"]", it["AuthCodeList"].toString())
        }
        until { toast() == "设置成功" }

        people.row("小周").find<View>(R.id.item_delete).click()
        confirm()
        assertEquals("[\"p2\"]", body("/api/Person/DeleteAppReptManagerAuth")["PersonIdList"].toString())
    }

    @Test
    fun aRoleIsGivenRemovedAndTheListFilteredByRole() {
        manager(*all)
        server.reply("/api/Auth/Get_RolePerson_List", """{"RetCode":0,"RetData":{"RolePersonList":[
            {"Id":"rp1","PersonId":"p2","PersonCode":"002","PersonName":"小周","RoleId":"r1","RoleName":"收银"}]}}""")
        server.reply("/api/Role/GetRoleComboBoxList", """{"RetCode":0,"RetData":[{"Id":"r1","Name":"收银"},{"Id":"r2","Name":"前台"}]}""")
        tap(R.id.manager_rv_permission, "权限管理")
        // A row shows "name(code)", the role name and a 移除 action.
        until { list().texts().containsAll(listOf("小周(002)", "收银", "移除")) }
        // Drops the initial load, so each later body() call reads the reload that follows set,
        // remove or filter.
        server.takeRequest("/api/Auth/Get_RolePerson_List")

        list().row("小周").click()
        pick("前台")
        // Picking 前台 sends the person's id with the picked role id r2.
        body("/api/Auth/Set_UserAuth").let {
            assertEquals("p2", it["PersonId"].asString)
            assertEquals("r2", it["RoleId"].asString)
        }
        body("/api/Auth/Get_RolePerson_List")

        list().row("小周").find<View>(R.id.item_row_action2).click()
        confirm()
        // Removal sends the role-person record id rp1, not the person id.
        assertEquals("rp1", body("/api/Auth/Remove_RolePerson")["RolePersonId"].asString)
        body("/api/Auth/Get_RolePerson_List")

        dialogView().find<View>(R.id.dialog_filter_1).click()
        pick("收银")
        // The role filter goes out as a one-element RoleIdList, and the filter label then shows
        // the picked role's name.
        assertEquals("[\"r1\"]", body("/api/Auth/Get_RolePerson_List")["RoleIdList"].toString())
        assertEquals("收银", dialogView().find<TextView>(R.id.dialog_filter_1).text.toString())
    }

    @Test
    fun todaysAttendanceIsAskedByDayDepartmentAndPost() {
        manager(*all)
        server.reply("/api/AttSheet/GetCurrAttResponses", """{"RetCode":0,"RetData":[{"PersonCode":"002","PersonName":"小周","PostName":"收银","SignInTime":"09:01","StateName":"迟到"}]}""")
        server.reply("/api/Org/GetDeptList", """{"RetCode":0,"RetData":[{"Id":"d1","Name":"前厅"}]}""")
        server.reply("/api/Person/GetPostList", """{"RetCode":0,"RetData":[{"Id":"s1","Name":"收银"}]}""")
        tap(R.id.manager_rv_attendance, "今日考勤")
        body("/api/AttSheet/GetCurrAttResponses").let {
            // Opening sends the date shown in the first filter as AttDate, with an empty DeptId
            // before any department is picked.
            assertEquals(dialogView().find<TextView>(R.id.dialog_filter_1).text.toString(), it["AttDate"].asString)
            assertEquals("", it["DeptId"].asString)
        }
        // The response has no sign-out time, so the row shows "--" after two spaces.
        until { list().texts().containsAll(listOf("小周(002) 收银", "签到 09:01  签退 --", "迟到")) }
        dialogView().find<View>(R.id.dialog_filter_2).click()
        pick("前厅")
        assertEquals("d1", body("/api/AttSheet/GetCurrAttResponses")["DeptId"].asString)
        dialogView().find<View>(R.id.dialog_filter_3).click()
        pick("收银")
        // The filters add up: picking a post keeps the department d1 chosen before.
        body("/api/AttSheet/GetCurrAttResponses").let {
            assertEquals("d1", it["DeptId"].asString)
            assertEquals("s1", it["PostId"].asString)
        }
    }

    @Test
    fun theSummaryAndTheRankingShowTheirCounts() {
        manager(*all)
        // The second summary item has no Count and is shown as "0".
        server.reply("/api/AttSheet/GetSmaryAttResponse", """{"RetCode":0,"RetData":[{"Name":"出勤","Count":5},{"Name":"迟到"}]}""")
        server.reply("/api/AttSheet/GetRankAttReponse", """{"RetCode":0,"RetData":[{"PersonName":"小周","Count":20},{"PersonName":"小吴","Count":18}]}""")
        tap(R.id.manager_rv_attendance, "考勤统计")
        assertEquals("", body("/api/AttSheet/GetSmaryAttResponse")["DeptId"].asString)
        until { list().texts().containsAll(listOf("出勤", "5", "迟到", "0")) }
        // Closes the summary, so the only showing dialog afterwards is the ranking.
        dialog().dismiss()

        tap(R.id.manager_rv_attendance, "考勤排名")
        assertEquals(1, body("/api/AttSheet/GetRankAttReponse")["SelType"].asInt)
        // Ranking rows start with their 1-based position and two spaces. Picking 本月 changes
        // SelType from 1 to 2.
        until { list().texts().containsAll(listOf("1  小周", "20", "2  小吴", "18")) }
        dialogView().find<View>(R.id.dialog_filter_2).click()
        pick("本月")
        assertEquals(2, body("/api/AttSheet/GetRankAttReponse")["SelType"].asInt)
    }
}
