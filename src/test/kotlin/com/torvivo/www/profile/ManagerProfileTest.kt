/*
 * Covers the manager home's profile tab: its entries, the report-permission entry kept for system
 * managers, the attendance card and its reload, the meeting call, logout and the store/role
 * switch. managerProfile starts HomeManagerActivity and returns it with the tab fragment. Tests
 * tap the fragment's views, then check the next started screen, dialogs, request bodies, shared
 * preferences and the report stores in ReportAuthRepository.
 */
package com.torvivo.www.profile

import android.content.DialogInterface
import android.view.View
import android.widget.RadioButton
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.ui.FeedbackActivity
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.MainActivity
import com.torvivo.www.ui.ManagerReportAuthActivity
import com.torvivo.www.ui.ManagerSettingsActivity
import com.torvivo.www.ui.PermissionActivity
import com.torvivo.www.ui.PhoneChangeActivity
import com.torvivo.www.ui.SecureActivity
import com.torvivo.www.ui.fragment.ACTION_ATT_CARD
import com.torvivo.www.utils.getShp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The manager's profile tab with its attendance card, its logout and its store/role switch. */
class ManagerProfileTest : ProfileArea() {

    /**
     * A one-store reply for the report-store request, so orgList is filled before logout or the
     * switch clears it.
     */
    private val reportOrgs = """{"RetCode":0,"RetData":[{"OrgId":"o2","OrgName":"二店"}]}"""

    @Test
    fun theTabShowsTheManagerAndOpensEachEntry() {
        login(manager())
        val (home, f) = managerProfile()
        // The name and the code come from manager().
        assertEquals("王经理|工号：M01", f.text(R.id.home_profile_manager_name) + "|" + f.text(R.id.home_profile_manager_id))
        mapOf(
            R.id.home_profile_manager_settings to ManagerSettingsActivity::class.java, R.id.home_profile_manager_safe to SecureActivity::class.java,
            R.id.home_profile_manager_phone_change to PhoneChangeActivity::class.java, R.id.home_profile_permission to PermissionActivity::class.java,
            R.id.home_profile_manager_feedback to FeedbackActivity::class.java, R.id.home_profile_manager_permission to ManagerReportAuthActivity::class.java,
        ).forEach { (id, cls) ->
            f.click(id)
            // nextClass also takes the intent off, so each entry is checked only against the
            // screen it started.
            assertEquals(cls.name, nextClass(home))
        }
    }

    @Test
    fun reportPermissionsAreOfferedToTheSystemManagerOnly() {
        login(manager(sys = false))
        val (_, f) = managerProfile()
        // manager(sys = false) sends IsSys false, which hides the entry.
        assertEquals(View.GONE, f.requireView().findViewById<View>(R.id.home_profile_manager_permission).visibility)
    }

    @Test
    fun theAttendanceCardShowsTodaysPunchesAndReloadsOnAPunchOnly() {
        login(manager())
        // Channel 2 is stored before the tab opens, so its radio button starts checked.
        app.getShp().edit().putInt("key_channel", 2).commit()
        server.reply("/api/AttSheet/GetPerAttReponse", """{"RetCode":0,"RetData":{"OnTime":"09:01"}}""")
        val (_, f) = managerProfile()
        body("/api/AttSheet/GetPerAttReponse")
        idleUntil { f.text(R.id.home_profile_manager_att_on) == "上班打卡：09:01" }
        // A reply without OffTime shows -- for the off punch.
        assertEquals("下班打卡：--", f.text(R.id.home_profile_manager_att_off))
        assertTrue(f.requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_2).isChecked)
        f.click(R.id.home_profile_manager_channel_1)
        // Tapping channel 1 writes 1 to the preference at once.
        assertEquals(1, app.getShp().getInt("key_channel", 0))
        // another action of the app does not reload; a failed reload keeps the card
        app.socketClient.sendInter(ACTION_ATT_CARD + 1)
        server.reply("/api/AttSheet/GetPerAttReponse", """{"RetCode":1,"RetMsg":"x"}""")
        // body takes the one request posted after ACTION_ATT_CARD. Nothing is left after the wait,
        // so the ACTION_ATT_CARD + 1 event posted none, and the failed reply left 09:01 on the
        // card.
        app.socketClient.sendInter(ACTION_ATT_CARD)
        body("/api/AttSheet/GetPerAttReponse")
        // The sleep gives background network work time to post any extra request before the looper
        // is drained.
        Thread.sleep(300)
        idleUntil { true }
        assertFalse(sent("/api/AttSheet/GetPerAttReponse"))
        assertEquals("上班打卡：09:01", f.text(R.id.home_profile_manager_att_on))
    }

    @Test
    fun threeTapsOnTheLogoCallTheStoreToAMeeting() {
        login(manager())
        val (_, f) = managerProfile()
        // Three taps show the confirm dialog, and confirming it posts the meeting call.
        repeat(3) { f.click(R.id.home_profile_manager_logo) }
        assertEquals("是否通知全体开会", message())
        press()
        body("/api/org/Alarm")
        waitToast("已通知全体开会")
    }

    @Test
    fun logoutForgetsTheUserAndItsReportStores() {
        login(manager())
        server.reply("/api/Person/GetAppReptCorsOrgAuthList", reportOrgs)
        val (home, f) = managerProfile()
        // The report stores must be loaded first, so that logout's clearing of them can be
        // observed.
        idleUntil { ReportAuthRepository.shared().orgList != null }
        f.click(R.id.home_profile_manager_logout)
        // The negative button leaves the user logged in.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(app.isLogin())
        f.click(R.id.home_profile_manager_logout)
        press()
        assertFalse(app.isLogin())
        assertNull(ReportAuthRepository.shared().orgList)
        // Logout starts MainActivity and finishes the home.
        assertEquals(MainActivity::class.java.name, nextClass(home))
        assertTrue(home.isFinishing)
    }

    @Test
    fun theSwitchShowsAFailureAndOnSuccessLeadsToTheTechHome() {
        login(manager())
        server.reply("/api/Person/GetAppReptCorsOrgAuthList", reportOrgs)
        // The first switch reply refuses with a message, which is then shown as the toast.
        server.reply("/api/Person/SwitchOrg", """{"RetCode":1,"RetMsg":"门店已停用"}""")
        val (home, f) = managerProfile()
        idleUntil { ReportAuthRepository.shared().orgList != null }
        f.click(R.id.home_profile_manager_switch)
        val d = dialog()
        assertEquals(0, d.findViewById<WheelView>(R.id.login_role_choose).currentPosition)
        // The wheel starts at position 0. Here it is set to the label made of OrgName and RoleName
        // of the o1 entry in orgs().
        d.findViewById<WheelView>(R.id.login_role_choose).setDefaultValue("一店:技师")
        d.click(R.id.login_role_submit)
        waitToast("门店已停用")
        // A refusal keeps the dialog open for another try.
        assertTrue(d.isShowing)
        server.reply("/api/Person/SwitchOrg", """{"RetCode":0,"RetData":{"Id":"p1","OrgId":"o1","IsTech":true}}""")
        d.click(R.id.login_role_submit)
        // A successful switch with IsTech true opens the tech HomeActivity, closes the dialog,
        // finishes the manager home and clears the report stores.
        assertEquals(HomeActivity::class.java.name, waitNext(home).component?.className)
        assertFalse(d.isShowing)
        assertTrue(home.isFinishing)
        assertNull(ReportAuthRepository.shared().orgList)
        server.takeRequest("/api/Person/SwitchOrg")
        // The request names the org of the picked entry, o1.
        assertEquals("o1", body("/api/Person/SwitchOrg").getString("OrgId"))
    }
}
