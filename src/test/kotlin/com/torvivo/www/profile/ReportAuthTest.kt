/*
 * Drives the manager's report-permission screen against the server replies each test registers:
 * each test logs in as a manager, loads the member list through screen(), then checks the requests
 * the screen sends and the UI it shows. screen() checks that the list request names org o2 and no
 * person, then waits until exactly one row is bound before handing the RecyclerView to a test. One
 * test edits a member's rights in a picker dialog and submits them; the other withdraws them after
 * a confirmation.
 */
package com.torvivo.www.profile

import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.ManagerReportAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test

/** Report permissions (manager profile, system managers): members' report rights set or taken away. */
class ReportAuthTest : ProfileArea() {

    private val people = "/api/Person/GetAppReptManagerOrgPersonList"

    @Before
    fun data() {
        login(manager())
        // The list answers with a single member, which is the one row screen() waits for.
        server.reply(people, """{"RetCode":0,"RetData":[{"PersonId":"p5","PersonName":"张三","PersonCode":"105"}]}""")
    }

    private fun screen(): RecyclerView {
        val s = start(ManagerReportAuthActivity::class.java)
        val req = body(people)
        assertEquals("o2", req.getString("OrgId"))
        assertFalse(req.has("PersonId"))
        val rv = s.findViewById<RecyclerView>(R.id.simple_rv_vertical)
        idleUntil { rv.adapter?.itemCount == 1 }
        return rv
    }

    @Test
    fun aMembersRightsAreShownCheckedAndSet() {
        server.reply("/api/Person/GetAppReptManagerAuthConfig", """{"RetCode":0,"RetData":[{"AuthCode":"R1","AuthName":"营业报表"},{"AuthCode":"R2","AuthName":"会员报表"}]}""")
        server.reply("/api/Person/GetAppReptManagerAuthConfigByOrgPerson", """{"RetCode":0,"RetData":["R1"]}""")
        val row = rows(screen())[0]
        assertEquals("张三 105|取消权限", texts(row))
        row.performClick()
        assertEquals("p5", body("/api/Person/GetAppReptManagerAuthConfigByOrgPerson").getString("PersonId"))
        idleUntil { dialog().findViewById<TextView>(R.id.picker_title)?.text == "张三" }
        val picks = rows(dialog().findViewById(R.id.simple_rv_vertical))
        // Only R1, which the member already holds, shows in the first colour and R2 in the second,
        // so the colour marks a held right.
        assertEquals(listOf("#3D31DE", "#9B9B9B").map(Color::parseColor), picks.map { it.findViewById<TextView>(R.id.item_name).currentTextColor })
        // Clicking R2 adds it to the held R1, so the submit sends both codes for the single
        // person.
        picks[1].performClick()
        dialog().findViewById<android.view.View>(R.id.dialog_base_submit).performClick()
        val req = body("/api/Person/SetAppReptManagerAuth")
        assertEquals("""["p5"] ["R1","R2"]""", "${req.getJSONArray("PersonIdList")} ${req.getJSONArray("AuthCodeList")}")
        waitToast("设置成功")
    }

    @Test
    fun takingAMembersRightsAwayAsksFirstAndReloadsTheList() {
        rows(screen())[0].findViewById<TextView>(R.id.item_delete).performClick()
        assertEquals("确认取消张三的报表权限？", message())
        // Confirming the prompt sends the delete for that one person.
        press()
        assertEquals("""["p5"]""", body("/api/Person/DeleteAppReptManagerAuth").getJSONArray("PersonIdList").toString())
        // Reading the list request once more expects the list to be asked for again after the
        // delete.
        body(people)
    }
}
