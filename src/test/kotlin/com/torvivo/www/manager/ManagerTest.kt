package com.torvivo.www.manager

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.torvivo.www.R
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvivo.www.ServerTest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The manager's screens driven as a user drives them: taps, rows, dialogs, and what reached the server. */
abstract class ManagerTest : ServerTest() {

    /** Logs in a manager of store o1 holding the given permission codes. */
    fun manager(vararg codes: String, sys: Boolean = true) = login(
        """{"Id":"p1","Code":"001","Name":"王敏","Phone":"13800000002","OrgId":"o1","OrgName":"一店","IsTech":false,"IsSys":$sys,
        "AuthCodeList":[${codes.joinToString(",") { "\"$it\"" }}]}"""
    )

    fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun View.click() {
        performClick()
        idle()
    }

    /** Lays the list out on a tall screen, so that every row has its view. */
    fun RecyclerView.laidOut(): RecyclerView = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
    }

    /** The shown texts under this view, lists laid out first. */
    fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> {
            if (this is RecyclerView) laidOut()
            (0 until childCount).flatMap { getChildAt(it).texts() }
        }
        else -> emptyList()
    }

    /** The row of the list showing the text. */
    fun RecyclerView.row(text: String): View =
        laidOut().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.first { row -> row.texts().any { text in it } } }

    fun <V : View> View.find(id: Int): V = findViewById(id)

    fun <V : View> Activity.find(id: Int): V = findViewById(id)

    /** The dialog on top, once one shows. */
    fun dialog(): Dialog {
        var shown: Dialog? = null
        until { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }.also { shown = it } != null }
        return shown!!
    }

    fun dialogView(): View = dialog().window!!.decorView

    fun confirm() = (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).click()

    /** Taps the row of the picker on top once it shows the name. */
    fun pick(name: String) {
        var rv: RecyclerView? = null
        until { rv = dialogView().findViewById(R.id.simple_rv_vertical); rv?.texts()?.contains(name) == true }
        rv!!.row(name).click()
    }

    /** Runs the screen for a while, its timers too. */
    fun runFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the screen, its clock going on, until the condition holds (or fails after a while). */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
            runFor(20)
            Thread.sleep(10)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The body of the first request for the path, running the screen until it comes. */
    fun body(path: String): JsonObject {
        var request: com.torvivo.www.stub.StubServer.Request? = null
        until { server.takeRequest(path, 0).also { request = it } != null }
        return JsonParser.parseString(request!!.body.ifEmpty { "{}" }).asJsonObject
    }

    fun sent(path: String) = server.requests.count { it.path.substringBefore('?').trim('/').equals(path.trim('/'), true) }
}
