/*
 * Exercises the technician home screen's profile tab, reached through techProfile(), which returns
 * the home activity and the profile fragment as a pair. Tests check the header text and the
 * activity each entry opens, the channel radio kept in shared preferences, the punch entry's
 * location permission, the first-run guide, logout, and the store/role switch dialog. The switch
 * tests depend on the org lists passed to tech(): picking a wheel entry and submitting either
 * sends SwitchOrg and replaces the saved user, or stops before any request with a toast when the
 * entry is not allowed or its password does not match.
 */
package com.torvivo.www.profile

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.widget.RadioButton
import androidx.viewpager2.widget.ViewPager2
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.ui.FeedbackActivity
import com.torvivo.www.ui.HolidayActivity
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.MainActivity
import com.torvivo.www.ui.ManagerSettingsActivity
import com.torvivo.www.ui.PermissionActivity
import com.torvivo.www.ui.PhoneChangeActivity
import com.torvivo.www.ui.SecureActivity
import com.torvivo.www.ui.fragment.UserProfileFragment
import com.torvivo.www.utils.getShp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The technician's profile tab, its logout and its store/role switch. */
class TechProfileTest : ProfileArea() {

    @Test
    fun theTabShowsTheTechAndOpensEachEntry() {
        login(tech())
        val (home, f) = techProfile()
        // The profile tab is the fourth page of the pager, index 3.
        assertEquals(3, home.findViewById<ViewPager2>(R.id.home_pager).currentItem)
        assertEquals("小李|技师号:T01", f.text(R.id.home_profile_name) + "|" + f.text(R.id.home_profile_id))
        mapOf(
            R.id.home_profile_settings to ManagerSettingsActivity::class.java, R.id.home_profile_secure to SecureActivity::class.java,
            R.id.home_profile_holiday to HolidayActivity::class.java, R.id.home_profile_phone_change to PhoneChangeActivity::class.java,
            R.id.home_profile_permission to PermissionActivity::class.java, R.id.home_profile_feedback to FeedbackActivity::class.java,
        ).forEach { (id, cls) ->
            f.click(id)
            // After each click the next started activity must be that entry's class, checked one
            // entry at a time.
            assertEquals(cls.name, nextClass(home))
        }
    }

    @Test
    fun theChannelIsKeptAndThePunchOnlyAsksForLocation() {
        login(tech())
        // A saved channel of 2 must preselect the second radio when the tab is created; clicking
        // the first writes 1 back.
        app.getShp().edit().putInt("key_channel_tech", 2).commit()
        val (home, f) = techProfile()
        assertTrue(f.requireView().findViewById<RadioButton>(R.id.home_profile_channel_2).isChecked)
        f.click(R.id.home_profile_channel_1)
        assertEquals(1, app.getShp().getInt("key_channel_tech", 0))
        // today's attendance is fetched, though the tab shows none of it
        assertEquals("p1", body("/api/AttSheet/GetPerAttReponse").getString("PersonId"))
        f.click(R.id.layout_profile_punch)
        // Without the permission the first punch click only requests fine location.
        assertEquals(listOf(ACCESS_FINE_LOCATION), shadowOf(home).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // After the grant a second click must still start no activity.
        f.click(R.id.layout_profile_punch)
        idleUntil { true }
        assertNull(nextClass(home))
    }

    @Test
    fun theFirstRunGuideLeadsToThePermissionEntry() {
        login(tech())
        val home = start(HomeActivity::class.java)
        press()
        assertEquals("下一步", home.text(R.id.next_guide_page))
        // The first guide step moves the pager to the profile tab, where the last step shows;
        // finishing it removes the guide view from the layout.
        home.click(R.id.next_guide_page)
        tab<UserProfileFragment>(home)
        assertEquals(3, home.findViewById<ViewPager2>(R.id.home_pager).currentItem)
        assertEquals("我知道了", home.text(R.id.next_guide_page))
        home.click(R.id.next_guide_page)
        assertNull(home.findViewById(R.id.next_guide_page))
    }

    @Test
    fun logoutForgetsTheUserAndGoesBackToLogin() {
        login(tech())
        val (home, f) = techProfile()
        f.click(R.id.home_profile_logout)
        assertEquals("确认退出", message())
        // Confirming the logout prompt clears the login state, starts MainActivity and finishes
        // the home.
        press()
        assertFalse(app.isLogin())
        assertEquals(MainActivity::class.java.name, nextClass(home))
        assertTrue(home.isFinishing)
    }

    @Test
    fun theSwitchStartsOnTheTechsOwnEntryAndLeadsToTheNewRolesHome() {
        login(tech())
        // The reply makes p2 a non-technician in o2, so the home that follows the switch is the
        // manager's.
        server.reply("/api/Person/SwitchOrg", """{"RetCode":0,"RetData":{"Id":"p2","OrgId":"o2","IsTech":false,"Password":"123456"}}""")
        val (home, f) = techProfile()
        f.click(R.id.home_profile_switch)
        val wheel = dialog().findViewById<WheelView>(R.id.login_role_choose)
        // The wheel must open on position 1 before another store's entry is chosen.
        assertEquals(1, wheel.currentPosition)
        wheel.setDefaultValue("二店:店长")
        dialog().click(R.id.login_role_submit)
        val req = body("/api/Person/SwitchOrg")
        // The five fields are joined into one string, so a mismatch shows them all at once.
        assertEquals("o2 p2 r2 123456 13800000001", listOf("OrgId", "PersonId", "RoleId", "Password", "Phone").joinToString(" ") { req.getString(it) })
        assertEquals(HomeManagerActivity::class.java.name, waitNext(home).component?.className)
        assertTrue(home.isFinishing)
        // The saved user now carries the reply's Id and the chosen entry's RoleId.
        assertEquals("p2 r2", getUser(app).let { "${it.id} ${it.roleId}" })
    }

    @Test
    fun theSwitchRefusesWhatTheEntryForbidsAndShowsAFailure() {
        // Two entries are added: one with IsAllow false, and one allowed but with PwdValid false.
        val orgs = orgs(""",{"OrgId":"o3","OrgName":"三店","PersonId":"p3","RoleName":"收银","IsAllow":false},
            {"OrgId":"o4","OrgName":"四店","PersonId":"p4","RoleName":"前台","IsAllow":true,"PwdValid":false}""")
        login(tech(orgs))
        server.reply("/api/Person/SwitchOrg", """{"RetCode":1,"RetMsg":"门店已停用"}""")
        val (home, f) = techProfile()
        f.click(R.id.home_profile_switch)
        val d = dialog()
        val wheel = d.findViewById<WheelView>(R.id.login_role_choose)
        wheel.setDefaultValue("三店:收银")
        d.click(R.id.login_role_submit)
        // An entry with IsAllow false is refused with a toast before any request is sent.
        assertEquals("暂不支持该角色登录，请联系管理员开启", toast())
        wheel.setDefaultValue("四店:前台")
        d.click(R.id.login_role_submit)
        assertEquals("您选择的门店的账号密码与当前密码不符", toast())
        // PwdValid false is refused the same way, and no SwitchOrg request went out for either
        // entry.
        assertFalse(sent("/api/Person/SwitchOrg"))
        wheel.setDefaultValue("二店:店长")
        d.click(R.id.login_role_submit)
        waitToast("门店已停用")
        // A failed switch closes the dialog, keeps the home open and leaves the saved user as p1.
        assertFalse(d.isShowing || home.isFinishing)
        assertEquals("p1", getUser(app).id)
        // a single role has nothing to switch to
        login(tech(orgs().substringBefore(",\n") + "]"))
        f.click(R.id.home_profile_switch)
        assertEquals("当前只有一个角色", toast())
    }
}
