package com.torvivo.www.settle

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.ServerTest
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.putExtras
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the settlement tests share: a cashier logged in, the store's settings, views found by their text. */
abstract class SettleTest : ServerTest() {
    val user = """{"Id":"p1","Code":"001","Name":"王敏","OrgId":"o1","IsTech":false,
        "AuthCodeList":["APP_JZ","APP_XD"],"AllowOrgList":[{"OrgId":"o1","PersonId":"p1","IsAllow":true}]}"""
    val pConsume: File get() = File(app.filesDir, "pConsume.json")

    @Before
    fun loggedIn() {
        login(user)
        store("{}")
        ReportAuthRepository.shared().clear()
        pConsume.delete()
    }

    @After
    fun noStore() {
        sysOrgSet = null
        System.clearProperty(com.king.camera.scan.CameraScan.SCAN_TEXT)
    }

    /** The store's settings, as getOrgSetList leaves them. */
    fun store(json: String) { sysOrgSet = GSON.fromJson(json, ResOrgSetModel.RetData::class.java) }

    /** Runs the main looper, its clock moved on by [ms]. */
    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** As idleUntil, the clock moving on too (for the frames that lay views out). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
            idle(20)
            Thread.sleep(20)
        }
    }

    fun <A : Activity> start(cls: Class<A>, vararg extras: Any?): A = open(Intent(app, cls).putExtras(extras), cls)

    fun <A : Activity> open(intent: Intent, cls: Class<A>): A =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /** The last screen the activity started; fails unless it is of [cls]. */
    fun started(a: Activity, cls: Class<*>): Intent {
        var last: Intent? = null
        while (true) last = shadowOf(a).nextStartedActivity ?: break
        return last!!.also { org.junit.Assert.assertEquals(cls.name, it.component?.className) }
    }

    fun View.texts(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    fun View.has(text: String) = texts().any { it.isShown && it.text.toString() == text }

    fun View.byText(text: String): TextView = texts().firstOrNull { it.text.toString() == text }
        ?: throw AssertionError("no \"$text\" in ${texts().map { it.text }}")

    /** Taps the view showing [text], or the row of a list that holds it. */
    fun View.tap(text: String) {
        var v: View = byText(text)
        while (!v.hasOnClickListeners() && v.parent !is RecyclerView && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    val Activity.root: View get() = window.decorView
    val dialog: View get() = (ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } ?: ShadowDialog.getLatestDialog()).window!!.decorView

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The body of the request that reached [path] (oldest first), the screen kept running till it came. */
    fun sent(path: String): org.json.JSONObject {
        idleUntil { server.requests.any { it.path.substringBefore('?').equals(path, true) } }
        return org.json.JSONObject(server.takeRequest(path)!!.body)
    }

    /** Taps a button of the latest alert (a confirmation). */
    fun alert(which: Int = android.content.DialogInterface.BUTTON_POSITIVE) {
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        idle()
    }
}
