package com.torvivo.www.members

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ServerTest
import com.torvivo.www.ui.PaymentDetailActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the member tests share: a user holding the member codes, and ways to drive the screens. */
abstract class MembersTest : ServerTest() {

    fun loginWith(vararg codes: String, tech: Boolean = false, granted: String = "") = login(
        """{"Id":"p1","Code":"001","Name":"王敏","OrgId":"o1","IsTech":$tech,"AuthCodeList":[${codes.joinToString { "\"$it\"" }}],"AuthorizeAuthCodeList":[$granted]}""")

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T = Robolectric.buildActivity(cls, intent).setup().get()

    val dialog: Dialog get() = ShadowDialog.getLatestDialog()
    val toast: String? get() = ShadowToast.getTextOfLatestToast()

    fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    fun <T : View> Activity.v(id: Int): T = findViewById(id)
    fun <T : View> Dialog.v(id: Int): T = findViewById(id)

    /** The rows of a list, laid out so that they can be tapped. */
    fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 600, 4000)
        return (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Taps the row of a dialog's list whose item_name reads [name]. */
    fun Dialog.pick(listId: Int, name: String) =
        v<RecyclerView>(listId).rows().first { it.findViewById<TextView>(com.torvivo.www.R.id.item_name)?.text?.toString() == name }.performClick()

    /** As idleUntil, the clock running too (refresh animations, delayed posts). */
    fun waitFor(condition: () -> Boolean) = idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    /** The cashier a member flow opens, its one payment row given the whole amount, and paid. */
    fun payInFull(next: Intent): PaymentDetailActivity = start(PaymentDetailActivity::class.java, next).apply {
        waitFor { v<RecyclerView>(R.id.rv_payment).adapter?.itemCount == 1 }
        v<RecyclerView>(R.id.rv_payment).rows()[0].findViewById<View>(R.id.edit_amount).requestFocus()
        v<View>(R.id.btn_pay).performClick()
    }

    /** The body of the request on [path], once it reached the server. */
    fun body(path: String): String {
        waitFor { server.requests.any { it.path.substringBefore('?').trim('/').equals(path.trim('/'), true) } }
        return server.takeRequest(path)!!.body
    }
}
