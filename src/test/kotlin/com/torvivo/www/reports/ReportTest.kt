package com.torvivo.www.reports

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.torvivo.www.R
import com.torvivo.www.ServerTest
import com.torvivo.www.stub.StubServer
import com.torvivo.www.repository.ReportAuthRepository
import java.net.URLDecoder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The reports' tests: a manager signed in to store o1, the screens driven as a user drives them. */
abstract class ReportTest : ServerTest() {

    @Before
    fun signIn() {
        // the store list is kept for the app's run: each test starts without it
        ReportAuthRepository.shared().clear()
        login("""{"Id":"p1","Code":"001","Name":"王敏","OrgId":"o1","OrgName":"一店","IsTech":false,
            "WorkTimeStart":"08:00:00","AuthCodeList":["APP_YYFX","APP_YYFX_GL"]}""")
    }

    /** Stores o1 and o2 whose reports the manager may read, with the codes given. */
    fun orgs(o1: String, o2: String) = server.reply("/api/Person/GetAppReptCorsOrgAuthList",
        """{"RetCode":0,"RetData":[{"OrgId":"o1","OrgName":"一店","AuthCodeList":[$o1]},
            {"OrgId":"o2","OrgName":"二店","PersonId":"p2","AuthCodeList":[$o2]}]}""")

    fun ok(path: String, retData: String) = server.reply(path, """{"RetCode":0,"RetData":$retData}""")

    /** Runs the main looper, its clock going on (delays, animations), until the condition holds. */
    fun settle(condition: () -> Boolean) = idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    fun <A : Activity> start(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The next request for the path, as its query (GET) or body (POST) fields. */
    fun sent(path: String): JsonObject {
        var r: StubServer.Request? = null
        settle { server.takeRequest(path, 0).also { r = it } != null }
        val req = r!!
        if (req.body.isNotEmpty()) return JsonParser.parseString(req.body).asJsonObject
        return JsonObject().apply {
            req.path.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.forEach {
                addProperty(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('='), "UTF-8"))
            }
        }
    }

    fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    /** Every text shown under the view, in order. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun Activity.shows(text: String) = texts(window.decorView).any { it.contains(text) }

    fun Activity.rows(id: Int): RecyclerView = findViewById(id)

    /** The rows of data a list holds (an empty list still shows its empty view). */
    val RecyclerView.size: Int get() = (adapter as BaseQuickAdapter<*, *>).data.size

    /** The texts of row i of a list. */
    fun RecyclerView.row(i: Int): String {
        scrollToPosition(i)
        settle { findViewHolderForAdapterPosition(i) != null }
        return texts(findViewHolderForAdapterPosition(i)!!.itemView).joinToString(" ")
    }

    fun RecyclerView.click(i: Int) {
        scrollToPosition(i)
        settle { findViewHolderForAdapterPosition(i) != null }
        findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        settle { true }
    }

    val dialog: Dialog get() = ShadowDialog.getLatestDialog()

    /** Taps the text in the open dialog, once it shows. */
    fun pick(text: String) {
        settle { dialog.isShowing && tap(dialog.window!!.decorView, text) }
        settle { true }
    }

    /** Picks 微信 in the screen's payment filter: the reload asks [list] for that payment. */
    fun Activity.payBy(list: String) {
        ok("/api/Consume/GetPaymentList", """[{"Id":"pw","Name":"微信","PaymentType":2}]""")
        click(R.id.layout_pay_way)
        pick("微信")
        assertEquals("pw", sent(list).str("PaymentId"))
    }

    /** Types the text as a user does, then pauses a moment (the screens wait for typing to stop). */
    fun EditText.type(text: String) {
        setText(text)
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    /** Waits till the screen's pull-to-refresh is at rest, as a user does before the next tap. */
    fun Activity.calm() = settle { (findViewById<View>(R.id.view_refresh) as? SmartRefreshLayout)?.state?.let { it == RefreshState.None } ?: true }

    fun Activity.tap(text: String) {
        calm()
        settle { tap(window.decorView, text) }
        settle { true }
    }

    fun Activity.click(id: Int) {
        calm()
        findViewById<View>(id).performClick()
        settle { true }
    }

    /** Taps where a finger on the text lands: the innermost view that listens for taps. */
    private fun tap(v: View, text: String): Boolean {
        if (v.visibility != View.VISIBLE) return false
        if (v is ViewGroup && (0 until v.childCount).any { tap(v.getChildAt(it), text) }) return true
        return (v.hasOnClickListeners() && texts(v).contains(text)).also { if (it) v.performClick() }
    }
}
