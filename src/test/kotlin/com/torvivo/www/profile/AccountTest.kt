/*
 * Checks the account screens of the profile area: the password change, bus event 1019 asking for
 * one, a phone change by SMS code, leave, feedback and the phone-permission rows. Each test logs
 * in one of ProfileArea's sample users, starts the screen and fills its fields. It reads the JSON
 * body through body and waits for the toast. It then checks what the app stored. Failing replies
 * are scripted with server.reply before the tap that sends the request.
 */
package com.torvivo.www.profile

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.saveOrg
import com.torvivo.www.ui.FeedbackActivity
import com.torvivo.www.ui.HolidayActivity
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.PermissionActivity
import com.torvivo.www.ui.PhoneChangeActivity
import com.torvivo.www.ui.SecureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** Password (and bus 1019), phone number, own leave, feedback and phone permissions. */
class AccountTest : ProfileArea() {

    /**
     * Sets the EditText's text directly; no key events are sent.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Starts a fresh SecureActivity on each call, fills all three fields and submits. It returns
     * the activity so a test can check whether it is finishing.
     */
    private fun secure(old: String, new: String, again: String) = start(SecureActivity::class.java).apply {
        type(R.id.secure_old, old); type(R.id.secure_new, new); type(R.id.secure_again, again)
        click(R.id.secure_submit)
    }

    @Test
    fun thePasswordIsChangedWithTheOldOne() {
        login(manager())
        // Saving org o9 first lets the test show that the stored org survives the password update.
        app.saveOrg(RetOrgModel().apply { orgId = "o9" })
        val s = secure("123456", "654321", "654321")
        val req = body("/api/Person/ResetPersonPwd")
        assertEquals("123456 654321", "${req.getString("OldPwd")} ${req.getString("NewPwd")}")
        waitToast("密码修改成功")
        assertTrue(s.isFinishing)
        // After success the stored user's password is the new one, and the saved org is still o9.
        assertEquals("654321 o9", "${getUser(app).password} ${app.getOrg()?.orgId}")
    }

    @Test
    fun aPasswordChangeNeedsTheOldOneTheSameNewOneTwiceAndTheServersYes() {
        login(tech())
        // An empty old password is refused before the two new ones are compared.
        secure("", "654321", "654321")
        assertEquals("请输入原密码", toast())
        secure("123456", "654321", "654320")
        assertEquals("两次输入的新密码不一致", toast())
        // Neither refusal above sends the request.
        assertFalse(sent("/api/Person/ResetPersonPwd"))
        // A RetCode of 1 makes the screen toast RetMsg and stay open. The stored password stays at
        // 123456, which comes from tech().
        server.reply("/api/Person/ResetPersonPwd", """{"RetCode":1,"RetMsg":"原密码错误"}""")
        val s = secure("111111", "654321", "654321")
        waitToast("原密码错误")
        assertFalse(s.isFinishing)
        assertEquals("123456", getUser(app).password)
    }

    private fun securityAsked(home: Activity) {
        // Waits for the message dialog, taps its positive button and expects SecureActivity to be
        // the next screen started by that home.
        idleUntil { dialog().findViewById<TextView>(android.R.id.message)?.text == "为了您的账号安全，请及时修改登录密码" }
        press()
        assertEquals(SecureActivity::class.java.name, nextClass(home))
    }

    @Test
    fun bus1019AsksBothHomesForANewPassword() {
        login(manager())
        app.bus.send(1019, null)
        // sent before the home starts, it is kept for it
        val manager = Robolectric.buildActivity(HomeManagerActivity::class.java).setup()
        securityAsked(manager.get())
        manager.destroy()
        login(tech())
        val home = start(HomeActivity::class.java)
        // This time the event is sent while the tech home is already running.
        app.bus.send(1019, null)
        securityAsked(home)
    }

    @Test
    fun thePhoneNumberIsChangedWithACodeSentToTheNewOne() {
        login(manager())
        app.saveOrg(RetOrgModel().apply { orgId = "o9" })
        val s = start(PhoneChangeActivity::class.java)
        // 13800000001 is the phone number both sample users carry.
        assertEquals("当前手机号：13800000001", s.text(R.id.phone_change_current))
        s.click(R.id.phone_change_start)
        val d = dialog()
        // Asking for a code before a new number is typed only toasts.
        d.click(R.id.btn_sms_code)
        assertEquals("请输入新手机号", toast())
        d.findViewById<EditText>(R.id.phone_change_new).setText("13900000009")
        d.click(R.id.btn_sms_code)
        assertEquals("13900000009", body("/api/Org/SendVerifCodeSms").getString("Phone"))
        val code = d.findViewById<TextView>(R.id.btn_sms_code)
        // While the countdown runs, the code button is disabled and its text ends with the seconds
        // suffix. The assert prints the actual text if it does not.
        idleUntil { !code.isEnabled }
        assertTrue(code.text.toString(), code.text.endsWith("s后重新发送"))
        // Submitting without a code is refused, even with the new number filled in.
        d.click(R.id.phone_change_submit)
        assertEquals("请输入新手机号和验证码", toast())
        d.findViewById<EditText>(R.id.phone_change_code).setText("6666")
        // A refused code keeps the dialog open, so the user can retry in it.
        server.reply("/api/Person/ResetPersonPhone", """{"RetCode":1,"RetMsg":"验证码错误"}""")
        d.click(R.id.phone_change_submit)
        waitToast("验证码错误")
        assertTrue(d.isShowing)
        server.reply("/api/Person/ResetPersonPhone", """{"RetCode":0}""")
        d.click(R.id.phone_change_submit)
        server.takeRequest("/api/Person/ResetPersonPhone")
        val req = body("/api/Person/ResetPersonPhone")
        // Both the code typed and the new number are sent.
        assertEquals("6666 13900000009", "${req.getString("VerifCode")} ${req.getString("Phone")}")
        waitToast("手机号已更换")
        assertFalse(d.isShowing)
        assertEquals("当前手机号：13900000009", s.text(R.id.phone_change_current))
        // After success only the phone changes: the label and the stored user show the new number,
        // while the password 123456 and org o9 stay.
        assertEquals("13900000009 123456 o9", getUser(app).let { "${it.phone} ${it.password} ${app.getOrg()?.orgId}" })
    }

    /** Opens the date picker of the view, moves its year wheel by the rows given and submits. */
    private fun pick(a: Activity, id: Int, years: Int) {
        a.click(id)
        val wheel = (dialog().findViewById<ViewGroup>(R.id.picker_date_wheel)).getChildAt(0)
        // y is the wheel's centre plus years rows of 40 dp, scaled by density. At density 2 with
        // years 1 it is height/2 + 80 px; years 0 taps the centre itself.
        val y = wheel.height / 2f + years * 40 * wheel.resources.displayMetrics.density
        // A down and an up at the same time and point make a tap, not a fling.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 10f, y, 0)) }
        dialog().click(R.id.dialog_base_submit)
    }

    @Test
    fun ownLeaveIsAskedForWithItsDaysAndRemark() {
        login(tech())
        val s = start(HolidayActivity::class.java)
        pick(s, R.id.holiday_start, 0)
        pick(s, R.id.holiday_end, 1)
        s.type(R.id.holiday_remark, "回家")
        s.click(R.id.holiday_submit)
        val req = body("/api/Person/PersonHolidays")
        val today = LocalDate.now()
        // The start goes out as midnight of today and the end as the last second of the day one
        // year on. The fields are joined by "|" in the order PersonCode, StartTime, EndTime,
        // Remark; T01 is the Code in tech().
        assertEquals("T01|$today 00:00:00|${today.plusYears(1)} 23:59:59|回家", listOf("PersonCode", "StartTime", "EndTime", "Remark").joinToString("|") { req.getString(it) })
        // The two labels show the bare dates without times.
        assertEquals("$today ${today.plusYears(1)}", s.text(R.id.holiday_start) + " " + s.text(R.id.holiday_end))
        waitToast("休假申请已提交")
        assertTrue(s.isFinishing)
    }

    @Test
    fun leaveNeedsBothDaysInOrder() {
        login(tech())
        val s = start(HolidayActivity::class.java)
        s.click(R.id.holiday_submit)
        assertEquals("请选择开始日期", toast())
        // A start a year ahead with an end of today is refused as out of order. None of the three
        // refusals sends the request.
        pick(s, R.id.holiday_start, 1)
        s.click(R.id.holiday_submit)
        assertEquals("请选择结束日期", toast())
        pick(s, R.id.holiday_end, 0)
        s.click(R.id.holiday_submit)
        assertEquals("结束日期不能早于开始日期", toast())
        assertFalse(sent("/api/Person/PersonHolidays"))
    }

    @Test
    fun feedbackSendsTheTextWritten() {
        login(manager())
        val s = start(FeedbackActivity::class.java)
        s.click(R.id.feedback_submit)
        assertEquals("请输入您的意见或建议", toast())
        // The spaces around the text are trimmed before it is sent.
        s.type(R.id.feedback_content, " 结账太慢 ")
        s.click(R.id.feedback_submit)
        assertEquals("结账太慢", body("/api/Org/Set_Org_Advice").getString("Advice"))
        waitToast("感谢您的反馈")
        assertTrue(s.isFinishing)
    }

    @Test
    fun permissionRowsShowWhatIsSetAndOpenTheSystemSettings() {
        login(tech())
        val notify = app.getSystemService(NotificationManager::class.java)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // Battery optimisation is ignored, notifications are off and policy access is not granted.
        // The first row therefore shows the set label and the other two the go-to-settings label.
        shadowOf(notify).setNotificationsEnabled(false)
        val c = Robolectric.buildActivity(PermissionActivity::class.java).setup()
        val s = c.get()
        val states = { listOf(R.id.permission_battery_state, R.id.permission_notify_state, R.id.permission_dnd_state).joinToString("|") { s.text(it) } }
        assertEquals("已设置|去设置|去设置", states())
        // Each row is clicked in turn, and the intent it starts is collected in the same order.
        val opened = listOf(R.id.permission_battery, R.id.permission_notify, R.id.permission_dnd).map { s.click(it); shadowOf(s).nextStartedActivity }
        assertEquals(listOf(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Settings.ACTION_APP_NOTIFICATION_SETTINGS, Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), opened.map { it.action })
        // The battery intent carries a package: URI, while the notification intent names the
        // package in EXTRA_APP_PACKAGE.
        assertEquals("package:${app.packageName} ${app.packageName}", "${opened[0].dataString} ${opened[1].getStringExtra(Settings.EXTRA_APP_PACKAGE)}")
        shadowOf(notify).setNotificationPolicyAccessGranted(true)
        // After a pause and resume, only the third row reflects the newly granted policy access.
        c.pause().resume()
        assertEquals("已设置|去设置|已设置", states())
    }
}
