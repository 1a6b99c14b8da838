package com.torvivo.www.socket

import com.torvivo.www.App
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.now
import com.torvivo.www.utils.getSoundDown
import com.torvivo.www.utils.getSoundDownBefore
import com.torvivo.www.utils.getSoundTimeOut
import com.torvivo.www.utils.playStart
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

const val KEY_CURRENT = "current_voice_mode"
const val KEY_TO = "current_voice_mode"
const val offsetTime = 300
/**
 * Guarded by synchronized(voiceMap). Keys are itemId-eTime-phase, so each phase sounds once per
 * item and end time.
 */
private val voiceMap = HashMap<String, Boolean>()

/**
 * ClockService 到点前提醒
 */
internal fun TechnicianClockInfo.noticeBefore() {
    val hasBeforePlayKey = "$itemId-$eTime-before"
    synchronized(voiceMap) {
        if (voiceMap[hasBeforePlayKey] == true) return
        // Marked before App.instance is checked, so a phase skipped because the instance is null
        // is never retried.
        voiceMap[hasBeforePlayKey] = true
        App.instance?.run {
            val app = this
            App.instance?.netClient
            // Update errors are swallowed and launchIn does not wait, so the sound plays whatever
            // the request's outcome.
            netClient.noticeUpdate(app.clockInfo?.noticeId, 3).onEach { }.catch { }
                .launchIn(appScope)

            app.playStart(getUser(this).code?.getSoundDownBefore())
        }
    }
}

/**
 * ClockService 到点提醒
 */
internal fun TechnicianClockInfo.noticeNow() {
    val hasNowPlayKey = "$itemId-$eTime-now"
    synchronized(voiceMap) {
        if (voiceMap[hasNowPlayKey] == true) return
        voiceMap[hasNowPlayKey] = true

        App.instance?.run {
            val app = this
            App.instance?.netClient
            netClient.noticeUpdate(app.clockInfo?.noticeId, 4).onEach { }.catch { }
                .launchIn(appScope)
            app.playStart(getUser(this).code?.getSoundDown())
        }
    }

}

/**
 * ClockService 已超时提醒
 */
internal fun TechnicianClockInfo.noticeAfter() {
    synchronized(voiceMap) {
        val hasAfterPlayKey = "$itemId-$eTime-after"
        if (voiceMap[hasAfterPlayKey] == true) return
        voiceMap[hasAfterPlayKey] = true
        App.instance?.run {
            val app = this
            App.instance?.netClient
            netClient.noticeUpdate(app.clockInfo?.noticeId, 5).onEach { }.catch { }
                .launchIn(appScope)
            app.playStart(getUser(this).code?.getSoundTimeOut())
        }
    }
}

// 为了避免定时器不准确 所有的消息基本上都要提前一点时间去执行
fun Timer.execute(at: Long, block: () -> Unit) {
    // A time already past schedules nothing, so block never runs.
    if (now > at) return
    val offset = at - now
    // Within offsetTime ms there is no room for the early wake-up, so block is scheduled for at
    // directly.
    if (offset > offsetTime) {
        schedule(
            object : TimerTask() {
                override fun run() {
                    // Wakes offsetTime ms early and only then sets the timer for at. For example,
                    // at = now + 10000 wakes at now + 9700, and block runs at now + 10000.
                    this@execute.schedule(object : TimerTask() {
                        override fun run() {
                            block()
                        }
                    }, Date(at))
                }
            },
            Date(at - offsetTime)
        )
    } else {
        schedule(object : TimerTask() {
            override fun run() {
                block()
            }
        }, Date(at))
    }
}
