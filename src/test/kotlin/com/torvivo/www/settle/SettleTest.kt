package com.torvivo.www.settle

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.ScreenTest
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.utils.GSON
import java.io.File
import org.junit.After
import org.junit.Before
import org.robolectric.shadows.ShadowDialog

/** What the settlement tests share: a cashier logged in, the store's settings, views found by their text. */
abstract class SettleTest : ScreenTest() {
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
