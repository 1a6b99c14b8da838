/*
 * Checks the call-service screen that the home's centre tab opens. The screen takes its room from
 * the current clock, pushed over the socket, and posts CallService for that room. A refused call
 * toasts the server's message and keeps the screen. An accepted one toasts and finishes it.
 */
package com.torvivo.www.tech

import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ui.ProcessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ProcessTest : TechTest() {

    @Test
    fun centreButtonCallsServiceToTheCurrentRoom() {
        loginTech(""""APP_JSD_CZ_HJ"""")
        startClockService()
        val home = startHome()
        home.findViewById<View>(R.id.home_3).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ProcessActivity::class.java.name, intent.component!!.className)
        // The intent started by home_3 is reused for each ProcessActivity below, so every request
        // carries the type arbit.
        assertEquals("arbit", intent.getStringExtra("type"))
        // without a current clock there is no room to call to
        Robolectric.buildActivity(ProcessActivity::class.java, intent).setup().get().run {
            assertEquals("暂无房间", findViewById<TextView>(R.id.process_room).text)
            findViewById<View>(R.id.process_call).performClick()
            assertEquals("当前无房间，无法呼叫", ShadowToast.getTextOfLatestToast())
        }

        // the call goes to the current clock's room; a refusal shows the reason and stays
        server.push(8, "[${clock("1", 3, "102", start = -10.0, end = 50.0)}]")
        idleUntil { app.clockInfo != null }
        server.reply("/api/Consume/CallService", """{"RetCode":1,"RetMsg":"服务员忙"}""")
        // A new activity is built once app.clockInfo is set, and it shows room 102 where the first
        // one showed none.
        val activity = Robolectric.buildActivity(ProcessActivity::class.java, intent).setup().get()
        assertEquals("102", activity.findViewById<TextView>(R.id.process_room).text)
        activity.findViewById<View>(R.id.process_call).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "服务员忙" }
        assertFalse(activity.isFinishing)
        val body = server.takeRequest("/api/Consume/CallService")!!.body
        assertTrue(body, body.contains("\"RoomCode\":\"102\"") && body.contains("\"Type\":\"arbit\""))
        server.reply("/api/Consume/CallService", """{"RetCode":0,"RetMsg":"ok"}""")
        activity.findViewById<View>(R.id.process_call).performClick()
        // With RetCode 0 the screen finishes, after the success toast.
        idleUntil { activity.isFinishing }
        assertEquals("呼叫成功", ShadowToast.getTextOfLatestToast())
    }
}
