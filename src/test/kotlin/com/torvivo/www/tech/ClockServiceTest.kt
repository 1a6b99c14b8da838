package com.torvivo.www.tech

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkRequest
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.socket.ClockAlarmWork
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import com.torvivo.www.R

class ClockServiceTest : TechTest() {

    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notices get() = shadowOf(manager)

    private fun noticeStates() = server.requests.filter { it.path.endsWith("UpdateItemNoticeState") }
        .map { Regex("\"NoticeState\":(\\d)").find(it.body)!!.groupValues[1].toInt() }

    @Test
    fun foregroundServiceAsksForThePersonAndRedrawsItsNotification() {
        loginTech()
        val service = startClockService()
        // in the foreground at once; the tick redraws the notification with the current clock
        assertTrue(shadowOf(service).lastForegroundNotification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        push8(clock("1", 2, "108", wait = -1.0))
        pass(400)
        val standing = notices.getNotification(1)
        assertEquals("已连接", standing.extras.getString("android.title"))
        assertEquals("当前钟：108 足疗1", standing.extras.getString("android.text"))

        // the socket drops and the network comes back: a reconnect and the person asked for again
        app.socketClient.webSocket!!.cancel()
        idleUntil { !app.socketClient.connected.get() }
        networkReturns()
        idleUntil { app.socketClient.connected.get() }
        assertTrue(server.takeRequest("/api/Person/GetPerson")!!.body.contains("\"PersonCode\":\"101\""))
        // dropped again, the tick's check reconnects by itself
        app.socketClient.webSocket!!.cancel()
        idleUntil { !app.socketClient.connected.get() }
        idleUntil { pass(400); app.socketClient.connected.get() }
    }

    @Test
    fun clocksOfType8AreFollowedAndNewWaitingOnesSound() {
        loginTech()
        val sounds = soundsQueued()
        startClockService()
        // a new waiting clock sounds NEW_CLOCK_INFO
        push8(clock("1", 2, "101", wait = -1.0))
        assertEquals("c1", app.clockInfo!!.consumeId)
        // the same clock again is not new; a new waiting add-on (type 4) sounds NEW_CLOCK_INFO_ADD
        push8(clock("1", 2, "101", wait = -1.0), clock("2", 2, "101", type = 4))
        assertEquals(listOf("NEW_CLOCK_INFO", "NEW_CLOCK_INFO_ADD"), sounds)

        // the running clock is followed over the waiting ones, and its three reminders are queued
        push8(clock("3", 2, "101", start = 5.0), clock("1", 3, "102", start = -30.0, end = 30.0))
        assertEquals(3, sounds.size)
        assertEquals(listOf(90, 91, 92), work.enqueued.map { it.workSpec.input.getInt("id", 0) })
        val delays = work.enqueued.map { TimeUnit.MILLISECONDS.toMinutes(it.workSpec.initialDelay + 30_000) }
        assertEquals(listOf(25L, 30L, 35L), delays)
        assertEquals(1, work.cancels)
    }

    @Test
    fun remindersUpdateTheNoticeAndSoundOnceEach() {
        loginTech()
        val sounds = soundsQueued()
        startClockService()
        // 4 min 50 s before the end the tick gives the five-minute notice, once
        push8(clock("5", 3, "103", start = -55.0, end = 4.84))
        idleUntil { pass(200); noticeStates().isNotEmpty() }
        pass(2000)
        assertEquals(listOf(3), noticeStates())
        assertTrue(server.lastBody("/api/Consume/UpdateItemNoticeState")!!.contains("\"NoticeId\":\"n5\""))
        assertEquals(listOf("clock_down_before"), sounds)
        // the queued work for the end gives the end notice; the same work again does nothing
        val end = work.enqueued.first { it.workSpec.input.getInt("id", 0) == 91 }
        runAlarm(end)
        runAlarm(end)
        idleUntil { noticeStates().size == 2 }
        assertEquals(listOf(3, 4), noticeStates())
        assertEquals(listOf("clock_down_before", "clock_down"), sounds)

        // five minutes over: the overdue notice from the tick
        push8(clock("6", 3, "103", start = -65.0, end = -4.98))
        idleUntil { pass(200); noticeStates().size == 3 }
        assertEquals(5, noticeStates()[2])
        assertEquals("clock_time_out", sounds.last())
    }

    private fun runAlarm(request: WorkRequest) = runBlocking {
        val params = WorkerParameters(UUID.randomUUID(), request.workSpec.input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            { it.run() }, work.workTaskExecutor, WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> throw UnsupportedOperationException() }, { _, _, _ -> throw UnsupportedOperationException() })
        ClockAlarmWork(app, params).doWork()
    }

    @Test
    fun ownStateAuthNoticesAlarmsAndOtherTypes() {
        loginTech()
        val sounds = soundsQueued()
        startClockService()
        // the technician's own entry of type 2
        pushed(2, """[{"Id":"p2","Code":"102","PersonState":1},{"Id":"p1","Code":"101","PersonState":3}]""")
        idleUntil { app.technicianInfo != null }
        assertEquals(3, app.technicianInfo!!.personState)

        // an authorization request notifies only the auditor it names
        server.push(60, """{"LogOpt":{"AuditId":"p9","OptName":"王收银","OptAction":"打折"}}""")
        server.push(60, """{"LogOpt":{"AuditId":"p1","OptName":"张收银","OptAction":"免单"}}""")
        idleUntil { notices.getNotification(2) != null }
        assertEquals("张收银请求了新的权限：免单", notices.getNotification(2).extras.getString("android.text"))

        // the meeting alarm sounds for those it doesn't leave out
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        server.push(20, """{"NotAlarmPersonList":["p1"]}""")
        // a frame that can't be read leaves the service listening
        server.push(2, "[1]")
        idleUntil { server.push(2, """[{"Id":"p1","Code":"101","PersonState":4}]"""); app.technicianInfo!!.personState == 4 }
        assertEquals(0, players.size)
        server.push(20, """{"NotAlarmPersonList":["p2"]}""")
        idleUntil { players.isNotEmpty() }
        assertEquals(listOf(R.raw.waring), players.map { it.sourceResId })

        // 12 asks for the clocks again, 32 for the states; 4 sounds only for the current clock's room
        push8(clock("1", 2, "105", wait = -1.0))
        server.frames.clear()
        server.push(4, """[{"GroupKey":{"RoomCode":"999"}}]""")
        server.push(12, "[]")
        server.push(32, "[]")
        idleUntil { sentTypes().containsAll(listOf(8, 2)) }
        assertEquals(listOf("NEW_CLOCK_INFO"), sounds)
        server.push(4, """[{"GroupKey":{"RoomCode":"105"}}]""")
        idleUntil { sounds.size == 2 }
        assertEquals("NEW_CLOCK_INFO_ADD", sounds[1])
        // 80 redraws the standing notification
        manager.cancel(1)
        server.push(80, "null")
        idleUntil { notices.getNotification(1) != null }
    }

    @Test
    fun forcedOfflineAndAMissingPersonEndTheApp() {
        loginTech()
        startClockService()
        // the exit begins by cancelling the work (here it fails there, so the test process lives on)
        work.failCancel = true
        pushed(-999, "null")
        idleUntil { work.cancels == 1 }
        assertTrue(app.isLogin())

        server.reply("/api/Person/GetPerson", """{"RetCode":0,"RetMsg":"ok"}""")
        app.socketClient.webSocket!!.cancel()
        idleUntil { !app.socketClient.connected.get() }
        networkReturns()
        idleUntil { work.cancels == 2 }
    }
}
