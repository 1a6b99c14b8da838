/*
 * Tests the analysis tab of the manager home. home() starts MainActivity, follows its next started
 * intent into HomeManagerActivity and clicks the second home tab. The tab asks for the business
 * analysis of today's business day and fills the top block, whose visibility depends on the report
 * codes orgs() passes before the home starts. Its tiles open each report, and the three
 * member-ranking tiles also pass a member channel.
 */
package com.torvivo.www.reports

import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.ui.AnalyseConsumeActivity
import com.torvivo.www.ui.AnalyseDeductionActivity
import com.torvivo.www.ui.AnalyseMemberActivity
import com.torvivo.www.ui.AnalyseMemberInfoActivity
import com.torvivo.www.ui.AnalysePerformanceCardActivity
import com.torvivo.www.ui.AnalyseRechargeActivity
import com.torvivo.www.ui.AnalyseRepaymentActivity
import com.torvivo.www.ui.AnalyseStatisticsActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.MainActivity
import com.torvivo.www.ui.SalaryListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

class HomeAnalyseTest : ReportTest() {

    private fun home(): HomeManagerActivity {
        val main = start(MainActivity::class.java)
        // MainActivity must lead to the manager home, and its intent is passed on so that the home
        // starts from it.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(HomeManagerActivity::class.java.name, next.component?.className)
        return start(HomeManagerActivity::class.java, next).also {
            it.findViewById<View>(R.id.home_manager_2).performClick()
        }
    }

    @Test
    fun analysisTabShowsTodayAndItsTilesOpenTheReports() {
        orgs("\"APP_YYFX_GL\"", "")
        ok("/api/App_Manager/Get_Business_Analysis", """{"Busi_Income":1280.5,"Busi_Real":1000,"Passenger_Num":12,"Colck_Num_Total":30}""")
        val home = home()
        val top = home.findViewById<View>(R.id.ll_analyse_top)
        // The block turns visible and the income fills in only after the reply, with 1280.5
        // formatted to two places.
        settle { top.visibility == View.VISIBLE && home.findViewById<TextView>(R.id.home_analyse_income).text.contains("1280.50") }
        assertEquals("净营业额\n1000.00", home.findViewById<TextView>(R.id.home_analyse_real).text.toString())
        assertEquals("结账客流\n12", home.findViewById<TextView>(R.id.home_analyse_passenger).text.toString())
        // today, as the store's business day that starts at the user's work time
        val day = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val body = sent("/api/App_Manager/Get_Business_Analysis")
        assertEquals("$day 08:00:00", body.str("STime"))
        assertEquals("o1", body.str("OrgId"))

        val tiles = home.rows(R.id.analyse_rv)
        val expected = listOf(
            AnalyseStatisticsActivity::class.java to null, AnalyseConsumeActivity::class.java to null,
            AnalyseDeductionActivity::class.java to null, AnalyseRepaymentActivity::class.java to null,
            AnalyseRechargeActivity::class.java to null, AnalyseMemberActivity::class.java to 1,
            AnalyseMemberActivity::class.java to 2, AnalyseMemberActivity::class.java to 3,
            AnalyseMemberInfoActivity::class.java to null, AnalysePerformanceCardActivity::class.java to null,
            SalaryListActivity::class.java to null)
        // Tiles are matched by position: indexes 5 to 7 all open AnalyseMemberActivity and differ
        // only by key_member_channel 1, 2 and 3; the others carry no channel, so the lookup gives
        // null.
        expected.forEachIndexed { i, (cls, channel) ->
            tiles.click(i)
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(cls.name, intent.component?.className)
            assertEquals(channel, intent.extras?.get("key_member_channel"))
        }
    }

    @Test
    fun theTopBlockStaysHiddenForAStoreWithoutTheBusinessReport() {
        orgs("\"APP_YYFX_HY\"", "\"APP_YYFX_GL\"")
        val home = home()
        // the list kept, and a moment for the page's own answer to be read
        var n = 0
        // ++n counts only once the org list exists, because of the &&, so the wait lasts at least
        // eleven more passes after loading.
        settle { ReportAuthRepository.shared().orgList != null && ++n > 10 }
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_analyse_top).visibility)
    }
}
