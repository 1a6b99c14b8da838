package com.torvivo.www.profile

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ServerTest
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.fragment.UserProfileFragment
import com.torvivo.www.ui.fragment.UserProfileManagerFragment
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The sample users of the profile tests, the profile tabs of both homes and small screen helpers. */
abstract class ProfileArea : ServerTest() {
    /** The technician's own entry (p1) is the second, the manager's (p2) the first. */
    fun orgs(extra: String = "") = """[{"OrgId":"o2","OrgName":"二店","PersonId":"p2","RoleId":"r2","RoleName":"店长","IsAllow":true},
        {"OrgId":"o1","OrgName":"一店","PersonId":"p1","RoleId":"r1","RoleName":"技师","IsAllow":true}$extra]"""
    fun tech(orgs: String = orgs()) = """{"Id":"p1","Code":"T01","Name":"小李","Phone":"13800000001","Password":"123456","OrgId":"o1","RoleId":"r1","IsTech":true,"AllowOrgList":$orgs}"""
    fun manager(sys: Boolean = true) = """{"Id":"p2","Code":"M01","Name":"王经理","Phone":"13800000001","Password":"123456","OrgId":"o2","RoleId":"r2","IsSys":$sys,"AllowOrgList":${orgs()}}"""


    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The tech home with its profile tab (page 3) tapped. */
    fun techProfile(): Pair<HomeActivity, UserProfileFragment> {
        val home = start(HomeActivity::class.java)
        home.click(R.id.home_5)
        return home to tab(home)
    }

    fun managerProfile(): Pair<HomeManagerActivity, UserProfileManagerFragment> {
        val home = start(HomeManagerActivity::class.java)
        home.click(R.id.home_manager_5)
        return home to tab(home)
    }

    inline fun <reified F : Fragment> tab(home: FragmentActivity): F {
        idleUntil { home.supportFragmentManager.fragments.any { it is F && it.view != null } }
        return home.supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    /** The screen the activity started next (null when none). */
    fun nextClass(a: Activity): String? = shadowOf(a).nextStartedActivity?.component?.className

    fun waitNext(a: Activity): Intent {
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    /** The JSON body of the next request for path (runs the main looper, its clock too, until it is sent). */
    fun body(path: String): JSONObject {
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); sent(path) }
        return JSONObject(server.takeRequest(path)!!.body)
    }

    fun sent(path: String) = server.lastBody(path) != null

    /** The rows a list shows, laid out, and their texts joined by "|". */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun texts(v: View): String = when {
        v is TextView -> v.text.toString()
        v is ViewGroup -> (0 until v.childCount).map { texts(v.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("|")
        else -> ""
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun waitToast(text: String) = idleUntil { toast() == text }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun message(): String = dialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Taps the latest message dialog's button (positive or negative). */
    fun press(which: Int = DialogInterface.BUTTON_POSITIVE) {
        (dialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
