package com.torvivo.www

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvivo.www.utils.putExtras
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Tests that start screens with extras, as the app does, and follow the screens they start. */
abstract class ScreenTest : ServerTest() {

    /** Runs the main looper, its clock moved on by [ms]. */
    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** As idleUntil, the clock moving on too (for the frames that lay views out). */
    fun waitFor(condition: () -> Boolean) = idleUntil { idle(20); condition() }

    fun <A : Activity> start(cls: Class<A>, vararg extras: Any?): A = open(Intent(app, cls).putExtras(extras), cls)

    fun <A : Activity> open(intent: Intent, cls: Class<A>): A =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /** The last screen the activity started; fails unless it is of [cls]. */
    fun started(a: Activity, cls: Class<*>): Intent {
        var last: Intent? = null
        while (true) last = shadowOf(a).nextStartedActivity ?: break
        return last!!.also { assertEquals(cls.name, it.component?.className) }
    }

    fun View.texts(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    fun View.has(text: String) = texts().any { it.isShown && it.text.toString() == text }
}
