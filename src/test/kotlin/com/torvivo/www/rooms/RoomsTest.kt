package com.torvivo.www.rooms

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvivo.www.ServerTest
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.GSON
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rooms area's tests: a manager logged in, rooms as socket type 1 sends them, and a few view helpers. */
abstract class RoomsTest : ServerTest() {
    val manager = """{"Id":"p1","Code":"001","Name":"王敏","OrgId":"o1","IsTech":false,"AuthCodeList":
        ["APP_LP_FJ","APP_JS","APP_YY","APP_LPCP","APP_ZFGL","APP_LP_FJ_KF","APP_LP_FJ_HF","APP_LP_FJ_LF","APP_LP_FJ_GY","APP_LP_FJ_XD"]}"""

    fun room(json: String): RoomModel = GSON.fromJson(json, RoomModel::class.java)

    fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    fun <T : Activity> start(cls: Class<T>, block: Intent.() -> Unit = {}): T =
        start(Intent(app, cls).apply(block))

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** As idleUntil, with the main looper's clock going on, so the app's tickers and delays run. */
    fun waitUntil(condition: () -> Boolean) = idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /** The screen's or the latest dialog's root. */
    val Activity.root: View get() = window.decorView
    val dialogRoot: View get() = ShadowDialog.getLatestDialog().window!!.decorView

    /** Every TextView under the view. */
    fun View.texts(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    fun View.shows(text: String) = texts().any { it.isShown && it.text.toString() == text }

    fun assertShows(view: View, vararg text: String) = text.forEach {
        if (!view.shows(it)) throw AssertionError("no \"$it\" in ${view.texts().filter { t -> t.isShown }.map { t -> t.text }}")
    }

    /** Taps the view showing the text, or its nearest ancestor that takes taps, and lets the main looper run. */
    fun View.tap(text: String) {
        var v: View = texts().firstOrNull { it.isShown && it.text.toString() == text } ?: throw AssertionError("no \"$text\" in ${texts().map { it.text }}")
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        idle()
    }

    fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun reached(path: String) = server.requests.any { it.path.substringBefore('?').trim('/').equals(path.trim('/'), true) }

    /** The JSON body of the request that reached the path, the app running while it waits. */
    fun body(path: String): JsonObject {
        try { waitUntil { reached(path) } } catch (e: AssertionError) { throw AssertionError("no $path") }
        return JsonParser.parseString(server.takeRequest(path)!!.body).asJsonObject
    }

    /** Lets the app run a while, and checks that nothing reached the path. */
    fun assertNoRequest(path: String) {
        val end = System.currentTimeMillis() + 300
        waitUntil { System.currentTimeMillis() > end }
        if (reached(path)) throw AssertionError("$path reached")
    }
}
