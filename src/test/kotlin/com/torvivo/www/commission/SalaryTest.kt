/*
 * Tests the manager's salary ranking. Requests to the employee salary path are answered with a
 * summary and four employees, and each test checks the request fields, the rows drawn and the
 * screens opened from them. The list opens either straight through list() or from a tile on the
 * analysis tab. Row taps lead to SalaryDetailActivity, and a picked post reloads the list with a
 * PostId. The store name opens SwitchOrgActivity only when the stores' auth codes allow it.
 */
package com.torvivo.www.commission

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.SalaryDetailActivity
import com.torvivo.www.ui.SalaryListActivity
import com.torvivo.www.ui.SwitchOrgActivity
import com.torvivo.www.ui.fragment.HomeAnalyseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The salary ranking, its detail and store switch. */
class SalaryTest : AreaTest() {

    /**
     * Summary plus four rows with less and less data: S02 has no figures and S03 not even a name,
     * so the list must fill in defaults; with the header the list has five rows.
     */
    private val salary = """{"RetCode":0,"RetData":{"Summary":{"TotalCommission":300,"UpClockAmount":1000},
        "Data":[{"Code":"S01","Name":"小王","PotName":"技师","TotalCommission":200,"UpClockAmount":800.5,"UpClockCommission":150},
        {"Code":"S02","Name":"小张"},{"Code":"S03"},{"Code":"S04","Name":"小赵","TotalCommission":12}]}}"""
    private val salaryPath = "/api/performance/employee/salary"
    /**
     * Source of the store switch; each store's AuthCodeList decides whether it is offered.
     */
    private val authPath = "/api/Person/GetAppReptCorsOrgAuthList"

    private fun list(): SalaryListActivity {
        login(manager)
        server.reply(salaryPath, salary)
        return start(SalaryListActivity::class.java)
    }

    private fun rv(screen: SalaryListActivity) = screen.findViewById<RecyclerView>(R.id.salary_rv)

    @Test
    fun managerOpensTheSalaryRankingFromTheAnalysisTab() {
        login(manager)
        server.reply(salaryPath, salary)
        val home = start(HomeManagerActivity::class.java)
        home.findViewById<View>(R.id.home_manager_2).performClick()
        idleUntil { home.supportFragmentManager.fragments.any { it is HomeAnalyseFragment && it.view != null } }
        val tiles = home.supportFragmentManager.fragments.filterIsInstance<HomeAnalyseFragment>().single().requireView().findViewById<RecyclerView>(R.id.analyse_rv)
        rows(tiles).first { texts(it) == "工资排行" }.performClick()
        val intent = next(home)!!
        assertEquals(SalaryListActivity::class.java.name, intent.component?.className)

        val screen = start(SalaryListActivity::class.java, intent)
        val req = body(salaryPath)
        // First-load defaults: store o1, person m1, TimeType 1, and no PostId until a post is
        // picked.
        assertEquals("o1|m1|1|true", "${req.getString("OrgId")}|${req.getString("PersonId")}|${req.getInt("TimeType")}|${req.isNull("PostId")}")
        val rows = rowTexts(rv(screen), 5)
        assertEquals("一店", text(screen, R.id.view_org_name))
        assertTrue(rows[0], rows[0].contains("300.00"))
        // the first three show a medal, the others their rank
        assertEquals("S01 小王|技师|提成合计：200.00|上钟|推销|售卡|其他|业绩|800.5|0|0|0|折后|0|0|--|0|提成|150|0|0|0", rows[1])
        // The fourth rank is padded to 04, and its missing post shows as --.
        assertTrue(rows[4], rows[4].startsWith("04|S04 小赵|--|提成合计：12.00"))
        // The range label is both times without their last three characters, the seconds.
        assertEquals("${req.getString("STime").dropLast(3)} 至 ${req.getString("ETime").dropLast(3)}", text(screen, R.id.salary_time))

        rows(rv(screen))[1].performClick()
        val detailIntent = next(screen)!!
        // The detail gets the request's start time; with TimeType 1 its channel reads 按开单时间统计.
        assertEquals(req.getString("STime"), detailIntent.getStringExtra(SalaryDetailActivity.KEY_FROM_TIME))
        val detail = start(SalaryDetailActivity::class.java, detailIntent)
        assertEquals("按开单时间统计", text(detail, R.id.salary_detail_channel))
        assertEquals(text(screen, R.id.salary_time), text(detail, R.id.salary_detail_time))
        // The detail repeats S01's values from its row.
        assertEquals("S01 小王|技师|提成合计：200.00|800.5|150", listOf(R.id.item_name_code, R.id.item_post, R.id.item_total_commission,
            R.id.item_clock_performance, R.id.item_clock_commission).joinToString("|") { text(detail, it) })
    }

    @Test
    fun theChannelAndPostFiltersReloadTheRanking() {
        server.reply("/api/Person/GetAllPostList", """{"RetCode":0,"RetData":[{"Id":"post1","Name":"技师"},{"Id":"post2","Name":"前台"}]}""")
        val screen = list()
        body(salaryPath)
        // The post list is fetched for the current store when the screen opens.
        assertEquals("o1", body("/api/Person/GetAllPostList").getString("OrgId"))
        // the first load, made without a pull, has landed before a filter pulls: its end would close the pull
        rowTexts(rv(screen), 5)
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.view_refresh)
        screen.findViewById<View>(R.id.rank_clock_time_sell).performClick()
        // The channel switch reloads at once with TimeType 2.
        assertEquals(2, body(salaryPath).getInt("TimeType"))
        pulled(refresh)
        idleUntil { text(screen, R.id.salary_post) == "全部岗位" }
        screen.findViewById<View>(R.id.salary_post).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Three entries, 全部岗位 and the two posts, so position 2 is post2, 前台.
        assertEquals(3, dialog.listView.adapter.count)
        dialog.listView.performItemClick(null, 2, 2)
        val req = body(salaryPath)
        // The post reload keeps the TimeType 2 picked before it.
        assertEquals("post2|2", "${req.getString("PostId")}|${req.getInt("TimeType")}")
        assertEquals("前台", text(screen, R.id.salary_post))

        rowTexts(rv(screen), 5)
        rows(rv(screen))[1].performClick()
        // Under TimeType 2 the detail reads 按结账时间统计.
        assertEquals("按结账时间统计", text(start(SalaryDetailActivity::class.java, next(screen)!!), R.id.salary_detail_channel))
    }

    @Test
    fun theStoreSwitchNeedsTheSalaryReportCode() {
        // The one store grants APP_YYFX_GL but not APP_YYFX_JSXZ, so the switch is refused with a
        // toast and starts nothing.
        server.reply(authPath, """{"RetCode":0,"RetData":[{"OrgId":"o1","OrgName":"一店","AuthCodeList":["APP_YYFX_GL"]}]}""")
        val screen = list()
        screen.findViewById<View>(R.id.layout_org_name).performClick()
        idleUntil { toast() == "暂无查看权限，请联系管理员" }
        assertNull(next(screen))
    }

    @Test
    fun aStoreSwitchedToReloadsTheRankingForIt() {
        // o1 and o2 grant APP_YYFX_JSXZ while o3 has no codes; o2 also brings its own PersonId m2.
        server.reply(authPath, """{"RetCode":0,"RetData":[{"OrgId":"o1","OrgName":"一店","AuthCodeList":["APP_YYFX_JSXZ"]},
            {"OrgId":"o2","OrgName":"二店","PersonId":"m2","AuthCodeList":["APP_YYFX_JSXZ"]},{"OrgId":"o3","OrgName":"三店"}]}""")
        val screen = list()
        body(salaryPath)
        screen.findViewById<View>(R.id.layout_org_name).performClick()
        // The auth list loads before the switch screen starts, so wait for that start.
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = next(screen)!!
        assertEquals(SwitchOrgActivity::class.java.name, intent.component?.className)
        val switch = start(SwitchOrgActivity::class.java, intent)
        val stores = switch.findViewById<RecyclerView>(R.id.simple_rv_vertical)
        // only the stores granting the salary report
        assertEquals(listOf("一店", "二店"), rowTexts(stores, 2))
        rows(stores)[1].performClick()
        // Picking a store closes the switch screen; the list then takes the store's name and
        // reloads with o2 and m2.
        assertTrue(switch.isFinishing)
        idleUntil { text(screen, R.id.view_org_name) == "二店" }
        val req = body(salaryPath)
        assertEquals("o2|m2", "${req.getString("OrgId")}|${req.getString("PersonId")}")
    }
}
