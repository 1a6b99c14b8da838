package com.torvivo.www.hands

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ScreenTest
import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.GSON
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.shadows.ShadowDialog

/** What the hand-card tests share: a manager of a hand-plate store, screens found by their text. */
abstract class HandTest : ScreenTest() {
    val manager = """{"Id":"p1","Code":"001","Name":"王敏","OrgId":"o1","IsTech":false,"AuthCodeList":["APP_LP_FJ",
        "APP_LP_SP_KP","APP_LP_SP_HP","APP_LP_SP_LP","APP_LP_FJ_CF","APP_LP_FJ_JF","APP_LP_FJ_XD","APP_LP_FJ_BD"]}"""

    @Before
    fun handPlate() {
        login(manager)
        sysOrgSet = GSON.fromJson("""{"IsHandPlate":true}""", ResOrgSetModel.RetData::class.java)
    }

    fun View.byText(text: String): TextView = texts().firstOrNull { it.isShown && it.text.toString() == text }
        ?: throw AssertionError("no \"$text\" in ${texts().map { it.text }}")

    /** Taps the view showing [text], or the row of a list that holds it. */
    fun View.tap(text: String) {
        var v: View = byText(text)
        while (!v.hasOnClickListeners() && !v.isClickable && v.parent !is RecyclerView && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    val Activity.root: View get() = window.decorView
    val dialog: View get() = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView

    /** The body of the oldest request to [path], the screen kept running till it came. */
    fun sent(path: String): JSONObject {
        waitFor { server.requests.any { it.path.substringBefore('?').equals(path, true) } }
        return JSONObject(server.takeRequest(path)!!.body)
    }

    /** What the list of [id] holds. */
    @Suppress("UNCHECKED_CAST")
    fun <T> Activity.items(id: Int): List<T> = (findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<T, *>).data

    /**
     * Pushes the whole list of socket [type] once the picker just opened listens: in the test its
     * listener starts only when the main looper runs, after the stand-in could have answered its ask.
     */
    fun answer(type: Int, json: String) {
        waitFor { app.socketClient.connected.get() }
        assertEquals(1, server.push(type, json))
    }

    /** How many frames asking for socket type [type] the app sent. */
    fun asked(type: Int) = server.frames.count { JSONObject(it).optInt("RequestType") == type }
}
