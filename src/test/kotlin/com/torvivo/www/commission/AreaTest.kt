package com.torvivo.www.commission

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.torvivo.www.ServerTest
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.repository.ReportAuthRepository
import org.json.JSONObject
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The sample users of the commission and salary tests, and small screen helpers. */
abstract class AreaTest : ServerTest() {
    val tech = """{"Id":"p7","Code":"T07","Name":"小李","OrgId":"o1","IsTech":true,"AuthorizeAuthCodeList":["APP_JSD_CZ_YJ"]}"""
    val manager = """{"Id":"m1","Code":"M01","Name":"王经理","OrgId":"o1","OrgName":"一店","IsTech":false}"""

    @Before
    fun forgetKeptState() {
        ReportAuthRepository.shared().clear()
        sysOrgSet = null
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The screen the activity started last (null when none). */
    fun next(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    /** The JSON body of the next request for path (runs the screen, its clock too, until it is sent). */
    fun body(path: String): JSONObject {
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); server.requests.any { it.path.equals(path, true) } }
        return JSONObject(server.takeRequest(path)!!.body)
    }

    /** Runs the screen until the pull's header has closed (its closing delay is up to 300 ms): a new filter pulls again only then. */
    fun pulled(refresh: SmartRefreshLayout) =
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); refresh.state == RefreshState.None }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Every shown text under the view, joined by "|". */
    fun texts(v: View): String = when {
        v.visibility != View.VISIBLE -> ""
        v is TextView -> v.text.toString()
        v is ViewGroup -> (0 until v.childCount).map { texts(v.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("|")
        else -> ""
    }

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The rows a list shows, laid out. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Waits until the list has n items (header included) and gives its rows' texts. */
    fun rowTexts(rv: RecyclerView, n: Int): List<String> {
        idleUntil { rv.adapter?.itemCount == n }
        return rows(rv).map { texts(it) }
    }
}
