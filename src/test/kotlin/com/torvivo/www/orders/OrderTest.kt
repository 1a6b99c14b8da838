package com.torvivo.www.orders

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torvivo.www.ServerTest
import com.torvivo.www.utils.GSON
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Drives the order screens as a user does: taps on what shows, in the top window. */
abstract class OrderTest : ServerTest() {

    fun user(tech: Boolean, vararg auths: String) = login(
        """{"Id":"p${if (tech) 101 else 1}","Code":"${if (tech) "101" else "001"}","Name":"${if (tech) "李静" else "王敏"}",
        "OrgId":"org1","IsTech":$tech,"ChangeItemDuration":10,"AuthCodeList":${GSON.toJson(auths)}}"""
    )

    /** Runs the main looper a few frames on. */
    fun settle() = repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    fun <A : Activity> start(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<A>
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    /** The screen started last from the activity. */
    fun Activity.started(): Intent = shadowOf(this).nextStartedActivity.also { assertNotNull(it) }

    /** The top window: the dialog shown last, else the activity. */
    fun Activity.top(): View =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView ?: window.decorView

    fun View.views(): Sequence<View> = sequence {
        yield(this@views)
        if (this@views is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).views())
    }

    private fun View.seen() = generateSequence(this) { it.parent as? View }.all { it.visibility == View.VISIBLE }

    fun View.texts(): List<String> = views().filterIsInstance<TextView>().filter { it.seen() }.map { it.text.toString() }.toList()

    fun View.find(text: String): TextView =
        views().filterIsInstance<TextView>().firstOrNull { it.seen() && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" in ${texts()}")

    fun View.has(text: String) = texts().contains(text)

    /** The list row holding the text. */
    fun View.row(text: String): View = generateSequence(find(text) as View) { it.parent as? View }.first { it.parent is RecyclerView }

    fun View.tap(text: String) = tap(find(text))

    fun View.tap(id: Int) = tap(views().first { it.id == id && it.seen() })

    /** Taps the view, or the nearest of its parents that takes taps. */
    fun tap(view: View) {
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        settle()
    }

    /** Waits for the request to the path and reads its body. */
    fun body(path: String): JsonObject =
        JsonParser.parseString(server.takeRequest(path)?.body ?: throw AssertionError("no request to $path")).asJsonObject

    private val answered = mutableMapOf<Int, Int>()

    /**
     * Answers the app's next socket request of the type, once it was sent: the screen listens
     * before it asks, and a stored reply could come back before the listener runs.
     */
    fun answer(type: Int, retData: String) {
        val seen = answered[type] ?: 0
        idleUntil { settle(); server.frames.count { it.contains("\"RequestType\":$type,") || it.endsWith("\"RequestType\":$type}") } > seen }
        answered[type] = seen + 1
        server.push(type, retData)
    }

    fun requested(path: String) = server.requests.count { it.path.substringBefore('?').equals(path, true) }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun ok(data: String) = """{"RetCode":0,"RetMsg":"ok","RetData":$data}"""
}
