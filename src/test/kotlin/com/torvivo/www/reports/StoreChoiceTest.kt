/*
 * Checks which stores a report screen offers in its store picker, and what a pick does. The orgs
 * stub grants o1 and o2 each their own report codes. pickStore opens the picker from the screen,
 * builds SwitchOrgActivity from the intent the screen fired, and taps the single store offered.
 * After a pick, the test expects the store to be saved, the picker to finish, and the screen to
 * show the new name and reload with its OrgId. When no store grants the report, nothing opens.
 */
package com.torvivo.www.reports

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.ui.AnalyseConsumeActivity
import com.torvivo.www.ui.AnalyseConsumeDetailActivity
import com.torvivo.www.ui.AnalyseDeductionActivity
import com.torvivo.www.ui.AnalysePerformanceCardActivity
import com.torvivo.www.ui.SwitchOrgActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StoreChoiceTest : ReportTest() {
    private val list = "/api/balance-bills"

    /**
     * Opens the deduction screen on a one-row reply and consumes its first request, so a later
     * sent(list) reads the reload that follows a store change. calm waits for the refresh to end
     * before any tap.
     */
    private fun deductions(): AnalyseDeductionActivity {
        ok(list, """{"Items":[{"SnNo":"D001"}]}""")
        return start(AnalyseDeductionActivity::class.java).also { a ->
            sent(list)
            a.calm()
        }
    }

    /** Taps the screen's store and picks the one store offered, [store]; gives the store screen. */
    private fun pickStore(a: Activity, store: String): SwitchOrgActivity {
        a.click(R.id.layout_org_name)
        // Robolectric does not launch the picker by itself, so the test waits for the intent the
        // screen starts and builds the activity from it.
        settle { shadowOf(a).peekNextStartedActivity() != null }
        val switch = start(SwitchOrgActivity::class.java, shadowOf(a).nextStartedActivity)
        val stores = switch.rows(R.id.simple_rv_vertical)
        // Exactly one store must be offered, which shows that the other store's codes kept it out
        // of the list.
        settle { stores.adapter != null && stores.size == 1 }
        assertEquals(store, stores.row(0))
        stores.click(0)
        return switch
    }

    @Test
    fun theStoreChosenAmongThoseGrantingTheReportIsSavedShownAndAsked() {
        // o1 grants only APP_YYFX_HY and o2 grants APP_YYFX_GL, so the deduction screen may offer
        // only 二店.
        orgs("\"APP_YYFX_HY\"", "\"APP_YYFX_GL\"")
        val a = deductions()
        val switch = pickStore(a, "二店")
        assertEquals("o2", app.getOrg()?.orgId)
        assertTrue(switch.isFinishing)
        assertEquals("二店", a.findViewById<TextView>(R.id.view_org_name).text.toString())
        val q = sent(list)
        assertEquals("o2", q.str("OrgId"))
    }

    @Test
    fun theConsumptionAndCardSalesReportsShowThePickedStoreAndAskForItAtOnce() {
        orgs("\"APP_YYFX_CZ\"", "\"APP_YYFX_GL\"")
        // With CZ on o1 and GL on o2, the consumption screen must offer only 二店 and the card-sales
        // rank only 一店.
        listOf(Triple(AnalyseConsumeActivity::class.java, "/api/consume-bills", "o2" to "二店"),
            Triple(AnalysePerformanceCardActivity::class.java, "/api/performance/selling/rank", "o1" to "一店")).forEach { (screen, path, org) ->
            ok(path, """{"Items":[],"Data":[]}""")
            val a = start(screen)
            sent(path)
            a.calm()
            // (the card report loads first without the refresh indicator: its reply is drawn before the pick,
            // as a late reply's finishRefresh would stop the pick's refresh)
            if (a is AnalysePerformanceCardActivity) settle { a.findViewById<TextView>(R.id.item_time_range_show).text.isNotEmpty() }
            pickStore(a, org.second)
            assertEquals(org.second, a.findViewById<TextView>(R.id.view_org_name).text.toString())
            assertEquals(org.first, sent(path).str("OrgId"))
        }
    }

    @Test
    fun withoutTheReportNoStoreIsOfferedAndAChangeIsRefused() {
        orgs("\"APP_YYFX_HY\"", "")
        val a = deductions()
        a.click(R.id.layout_org_name)
        // Waits for the store list to be asked for, then lets its reply be handled before checking
        // that no screen was started.
        settle { server.requests.any { it.path.contains("GetAppReptCorsOrgAuthList") } }
        settle { true }
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals("一店", a.findViewById<TextView>(R.id.view_org_name).text.toString())

        // a change that the store in use does not grant is refused with a word
        val detail = start(AnalyseConsumeDetailActivity::class.java, Intent(app, AnalyseConsumeDetailActivity::class.java)
            .putExtra("model", AnalyseConsumeModel().apply { settleNo = "S001" }))
        detail.click(R.id.base_menu)
        pick("修改支付")
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("暂无权限，请联系管理员", ShadowToast.getTextOfLatestToast())
    }
}
