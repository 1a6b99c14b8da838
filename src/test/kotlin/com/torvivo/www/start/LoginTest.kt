/*
 * Drives the login screen, MainActivity, under Robolectric against a scripted server. Each test
 * sets the JSON that the login, store-switch or password endpoints answer, submits the form
 * through form(), and waits with idleUntil for the activity, toast or dialog it expects. bean()
 * builds the login reply. Its IsTech picks HomeActivity or HomeManagerActivity, and its
 * AllowOrgList decides whether a store must be chosen. Recorded request bodies and the saved user
 * are checked against each outcome.
 */
package com.torvivo.www.start

import android.view.View
import android.widget.EditText
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.ServerTest
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.net.model.removeUser
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : ServerTest() {

    /**
     * Builds a successful reply: RetCode 0 and person p1 with code 101. isTech is spliced in
     * unquoted, so it is a JSON boolean. orgs defaults to one allowed store, o1.
     */
    private fun bean(isTech: Boolean, orgs: String = """[{"OrgId":"o1","OrgName":"一店","PersonId":"p1","RoleId":"r1","RoleName":"技师","IsAllow":true}]""") =
        """{"RetCode":0,"RetData":{"Id":"p1","Code":"101","Phone":"13800000001","OrgId":"o1","IsTech":$isTech,"AllowOrgList":$orgs}}"""

    /**
     * Starts a fresh MainActivity, fills the phone and password fields and taps submit. The
     * activity is returned so callers can see what it started or whether it is finishing; any
     * reply is left for the caller to wait on.
     */
    private fun form(phone: String, password: String): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<EditText>(R.id.login_phone).setText(phone)
        main.findViewById<EditText>(R.id.login_password).setText(password)
        main.findViewById<View>(R.id.login_submit).performClick()
        return main
    }

    @Test
    fun aRightLoginReachesTheHomeOfTheRole() {
        server.reply("/api/Person/Login", bean(isTech = true))
        val main = form("13800000001", "123456")
        // The reply is handled asynchronously, so the test waits until a start is recorded. peek
        // leaves that start in place for nextStartedActivity to take on the next line.
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
        assertEquals("123456", getUser(app).password)
        assertTrue(server.lastBody("/api/Person/Login")!!.contains("\"Phone\":\"13800000001\""))

        // The saved user is removed first so the second MainActivity shows the form instead of
        // skipping it, as a saved login does. IsTech false then leads to the manager home.
        app.removeUser()
        server.reply("/api/Person/Login", bean(isTech = false))
        val manager = form("13800000002", "123456")
        idleUntil { shadowOf(manager).peekNextStartedActivity() != null }
        assertEquals(HomeManagerActivity::class.java.name, shadowOf(manager).nextStartedActivity.component?.className)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStays() {
        // A nonzero RetCode is a failure, and its RetMsg becomes the toast text.
        server.reply("/api/Person/Login", """{"RetCode":1,"RetMsg":"密码错误"}""")
        val main = form("13800000001", "bad")
        idleUntil { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(!main.isFinishing && !app.isLogin())
    }

    @Test
    fun anEmptyPhoneIsRefusedBeforeAnyRequest() {
        // The empty phone is refused at the click itself, so the toast is checked without waiting
        // and the empty request list shows nothing was sent.
        form("", "123456")
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun aSavedLoginSkipsTheForm() {
        // substringAfter keeps only what follows "RetData":, and dropLast(1) removes the
        // envelope's closing brace, leaving just the person object with IsTech false.
        login(bean(isTech = false).substringAfter("\"RetData\":").dropLast(1))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(HomeManagerActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun severalStoresAskForOneAndTheSwitchLeadsHome() {
        // o1 has IsAllow false and o2 has IsAllow true. With two stores, the login opens a picker
        // dialog instead of going home.
        val orgs = """[{"OrgId":"o1","OrgName":"一店","PersonId":"p1","RoleId":"r1","RoleName":"技师","IsAllow":false},
            {"OrgId":"o2","OrgName":"二店","PersonId":"p2","RoleId":"r2","RoleName":"店长","IsAllow":true}]"""
        server.reply("/api/Person/Login", bean(isTech = true, orgs = orgs))
        server.reply("/api/Person/SwitchOrg", bean(isTech = false, orgs = orgs))
        val main = form("13800000001", "123456")
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.login_role_submit) != null }
        val dialog = ShadowDialog.getLatestDialog()
        // a store the role may not log in to is refused; the other one switches
        dialog.findViewById<View>(R.id.login_role_submit).performClick()
        assertEquals("暂不支持该角色登录，请联系管理员开启", ShadowToast.getTextOfLatestToast())
        // Wheel entries are the store name and role name joined by a colon, so 二店:店长 selects o2
        // with person p2.
        dialog.findViewById<WheelView>(R.id.login_role_choose).setDefaultValue("二店:店长")
        dialog.findViewById<View>(R.id.login_role_submit).performClick()
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(HomeManagerActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        val body = server.takeRequest("/api/Person/SwitchOrg")!!.body
        assertTrue(body, body.contains("\"OrgId\":\"o2\"") && body.contains("\"PersonId\":\"p2\""))
    }

    @Test
    fun aForgottenPasswordIsResetWithTheSmsCode() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<EditText>(R.id.login_phone).setText("13800000001")
        main.findViewById<View>(R.id.login_forgot).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.forgot_code_send).performClick()
        // Sending the code first calls GetOrgCanSendSmsByPhone; the test only waits until that
        // request is recorded.
        idleUntil { server.requests.any { it.path.contains("GetOrgCanSendSmsByPhone") } }
        dialog.findViewById<EditText>(R.id.forgot_code).setText("8888")
        dialog.findViewById<EditText>(R.id.forgot_password).setText("newpw1")
        dialog.findViewById<View>(R.id.forgot_submit).performClick()
        val body = server.takeRequest("/api/Person/UpdatePasswordAllAfterForget")!!.body
        assertTrue(body, body.contains("\"VerifCode\":\"8888\"") && body.contains("\"Password\":\"newpw1\""))
        idleUntil { ShadowToast.getTextOfLatestToast() == "密码已修改，请重新登录" }
    }
}
