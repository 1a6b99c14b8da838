/*
 * Runs as a foreground service that listens to socket messages about a technician's clock
 * sessions, turns them into voice alerts and notifications, and schedules reminder work around
 * each session's end time. onCreate calls start(), which subscribes one long-lived chain that
 * reads each message by requestType and writes app.clockInfos, app.clockInfo and
 * app.technicianInfo. A repeating tick reads app.clockInfo and fires reminders, while network
 * changes trigger socket reconnects. Sound batches from app.soundFlow play one after another. The
 * notice extensions share voiceMap, so each reminder stage sounds once per item and end time.
 */
package com.torvivo.www.socket

import android.annotation.SuppressLint
import android.content.Intent
import android.os.PowerManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.gson.reflect.TypeToken
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.App
import com.torvivo.www.net.NetClient
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.getFilterInter
import com.torvivo.www.net.model.bean.Waring
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.cleanLogin
import com.torvivo.www.ui.fragment.getMaxLevelClockInfo
import com.torvivo.www.ui.model.AuthSocketModel
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.genNotify
import com.torvivo.www.utils.getNetworkFlow
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.getPowerManager
import com.torvivo.www.utils.getSoundDown
import com.torvivo.www.utils.getSoundDownBefore
import com.torvivo.www.utils.getSoundTimeOut
import com.torvivo.www.utils.getTimestamp1
import com.torvivo.www.utils.hasNetwork
import com.torvivo.www.utils.notifyConfig
import com.torvivo.www.utils.now
import com.torvivo.www.utils.play
import com.torvivo.www.utils.playStart
import com.torvivo.www.utils.plays
import com.torvivo.www.utils.sendAuthNotify
import com.torvivo.www.utils.tickEvery
import com.torvivo.www.utils.track
import com.torvivo.www.utils.updateNotify
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry

class ClockService : LifeCycleService() {
    private var timer: Timer? = null
    lateinit var app: App
    lateinit var netClient: NetClient


    /**
     * Runs block only when time divides evenly by every. With every = 15, ticks 15, 30 and 45 fire
     * and 16 does not; tick 0 fires every caller; every = 0 throws ArithmeticException.
     */
    private fun everyBy(time: Long, every: Int, block: () -> Unit) {
        if (time % every == 0L) return block.invoke()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notifyConfig(this)
        // Notification setup runs before the notification is built and posted.
        startForeground(1, genNotify(this))
        return super.onStartCommand(intent, flags, startId)
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate() {
        super.onCreate()
        app = application as App
        // start runs before netClient is assigned, so nothing reached from start may read
        // netClient.
        start(app)
        netClient = app.netClient
        // acquire(timeout) releases the partial wake lock by itself after the timeout, so the tick
        // below only ever takes short, self-ending holds.
        val wakeLock = getPowerManager(this).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "target")

        val checkFun = SocketReconnectCheck(app)
        getNetworkFlow(this).filter {
            // Reconnects only while the socket reports disconnected and the network value is 1 or
            // hasNetwork(this, 0) passes.
            !app.socketClient.connected.get() && (it == 1 || hasNetwork(this, 0))
        }.sub {
            app.socketClient.reConnect()
            netClient.getPerson().sub {
                // If the person lookup after a reconnect returns no data, the session is treated
                // as gone and the process ends.
                if (retData == null) {
                    exitApp()
                }
            }
        }

        tickEvery(200).sub {
            // At tick 150, every everyBy below fires, since 150 divides by 75, 15 and 2; at tick
            // 45, only the 15 branch fires.
            everyBy(this, 75) { wakeLock.acquire(2 * 1000L) }
            everyBy(this, 15) { wakeLock.acquire(500L) }
            everyBy(this, 2) { this@ClockService.updateNotify() }
            everyBy(this, 2) { checkFun.check() }
            // tick runs on every tick while a current clock session exists; its time windows are
            // wider than one tick, and voiceMap stops repeat alerts.
            app.clockInfo?.let { tick(it) }
        }

        // flatMapConcat makes each batch wait for the previous one, and items in a batch play in
        // order; onCompletion calls onVoiceEnd whether the batch finishes, fails or is cancelled.
        app.soundFlow.flatMapConcat {
            onVoiceStart()
            it.asFlow().flatMapConcat { play(this, it) }.onCompletion {
                onVoiceEnd()
            }
        }.launchIn(lifeCycleScope)
    }

    private fun onVoiceStart() {
        //TODO:一个数据报已经播放完毕，下一个即将播放
    }

    internal fun onVoiceEnd() {
        //TODO:所有声音都播放完毕，可以执行某些操作
    }



    internal fun exitApp() {
        // cancelAllWork also drops any reminders queued by createVoiceAlarm before the login is
        // cleared and the process ends.
        WorkManager.getInstance(this).cancelAllWork()
        cleanLogin(this)
        exitProcess(0)
    }



    private fun start(app: App) {
        // Held by the closures below across messages, so each type 8 message is compared with the
        // list from the one before it.
        val oldData: MutableList<TechnicianClockInfo> = mutableListOf()//上一次数据

        app.socketClient.getFilterInter()
            .socketClosed()
            .sub {
                timer?.cancel()
            }


        app.socketClient.getFilterInter()
            .socketLoggedIn()
            .sub {
                log("登录成功，开启5s定时操作")
            }

        // 获取网络数据
        app.socketClient.getFilterBase()
            .whileLoggedIn(app)
            .askClocksOn(12, app)
            .exitAppOn(-999, this)
            .redrawNotifyOn(80, this)
            .onEach {
                if (it.requestType == 60) {
                    val s = it.retData ?: return@onEach
                    val data: AuthSocketModel =
                        GSON.fromJson(s, object : TypeToken<AuthSocketModel>() {}.type)
                            ?: return@onEach
                    val logOpt = data.logOpt
                    // An auth notification is shown only when the request's auditId matches the
                    // logged-in user's id.
                    if (logOpt?.auditId == getUser(app).id) {
                        val title = String.format(
                            "%s请求了新的权限：%s",
                            data.logOpt?.optName.oe1,
                            data.logOpt?.optAction
                        )
                        sendAuthNotify(app, title)
                    }
                }
            }
            .askTechniciansOn(32, app)
            .onEach {
                if (it.requestType == 8) {
                    val s = it.retData ?: return@onEach
                    val data: List<TechnicianClockInfo> =
                        GSON.fromJson(s, object : TypeToken<List<TechnicianClockInfo>>() {}.type)
                            ?: return@onEach
                    // Keeps only entries whose consumeId is absent from the previous list. Old {A,
                    // B} and new {B, C} give [C]; the first message after start has an empty
                    // oldData, so every entry counts as new.
                    val filter = data.filterNot { array ->
                        //找出和oldData没有重复的数据。
                        oldData.any { old -> old.consumeId == array.consumeId }
                    }
                    if (filter.isNotEmpty()) {
                        // A new waiting entry that is not clockType 4 takes priority, so a batch
                        // that mixes both kinds plays only NEW_CLOCK_INFO.
                        if (filter.any { it.state == 2 && it.clockType != 4 })
                            app.playStart("NEW_CLOCK_INFO")
                        else if (filter.any { it.state == 2 && it.clockType == 4 })
                            app.playStart("NEW_CLOCK_INFO_ADD")
                    }
                    app.clockInfos = data
                    app.clockInfo = data.getMaxLevelClockInfo()
                    // Reminders are scheduled only when the chosen session has state 3;
                    // createVoiceAlarm cancels earlier work, so repeated messages do not stack
                    // jobs.
                    app.clockInfo?.takeIf { c -> c.state == 3 }?.let { c -> createVoiceAlarm(app, c) }
                    // oldData is replaced only after the sound choice, so the comparison above
                    // always uses the previous message.
                    oldData.clear()
                    oldData += data
                }
            }
            .onEach {
                if (it.requestType == 2) {
                    val s = it.retData ?: return@onEach
                    val data: List<TechnicianInfo> =
                        GSON.fromJson(s, object : TypeToken<List<TechnicianInfo>>() {}.type)
                            ?: return@onEach
                    // Becomes null when no entry carries the current user's id.
                    app.technicianInfo = data.firstOrNull { info -> info.id == getUser(app).id }
                }
            }
            .onEach {
                if (it.requestType == 20) {
                    val s = it.retData ?: return@onEach
                    val waring: Waring =
                        GSON.fromJson(s, object : TypeToken<Waring>() {}.type) ?: return@onEach
                    // The alarm sounds when the exclusion list is missing or does not contain the
                    // user, and only for technician users.
                    if (waring.notAlarmPersonList?.contains(getUser(app).id) != true) {
                        if (getUser(app).isTech()) {
                            app.plays("waring")
                        }
                    }
                }
            }
            .soundClockRoomNotices(4, app, this)
            .retry {
                it.track()
                true
            }
            .catch {
                it.track()
            }
            .launchIn(lifeCycleScope)

        app.socketClient.sendByType(2)

    }


    private fun createVoiceAlarm(app: App, info: TechnicianClockInfo) {
        // Cancels all of the app's WorkManager work, not only earlier alarms, and then queues up
        // to three jobs tagged 90, 91 and 92 for five minutes before, at, and five minutes after
        // eTime.
        WorkManager.getInstance(app).cancelAllWork()

        // Each job is queued only if its moment has not passed. With eTime 10:00 and now 09:57,
        // job 90 (09:55) is skipped, job 91 waits 3 minutes and job 92 waits 8 minutes.
        if (now <= info.eTime.getTimestamp1() - 5 * 60 * 1000) {
            LogUtil.e("ClockService", "beforeTime=${formatDate("yyyy-MM-dd HH:mm:ss", Date(info.eTime.getTimestamp1() - 5 * 60 * 1000))}")
            LogUtil.e("ClockService", "delayTime=${info.eTime.getTimestamp1() - now - 5 * 60 * 1000}")
            // All three jobs wait for a connected network and carry the session as JSON plus their
            // tag in the input data.
            WorkManager.getInstance(app).enqueue(OneTimeWorkRequestBuilder<ClockAlarmWork>().setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false).setRequiresDeviceIdle(false)
                    .setRequiresCharging(false).build()
            ).setInputData(Data.Builder().putString("key_obj", GSON.toJson(info)).putInt("id", 90).build()).setInitialDelay(
                    info.eTime.getTimestamp1() - now - 5 * 60 * 1000, TimeUnit.MILLISECONDS
                ).build())
        }

        if (now <= info.eTime.getTimestamp1()) {
            LogUtil.e("ClockService", "nowTime=${formatDate("yyyy-MM-dd HH:mm:ss", Date(info.eTime.getTimestamp1()))}")
            LogUtil.e("ClockService", "delayTime=${info.eTime.getTimestamp1() - now}")
            WorkManager.getInstance(app).enqueue(OneTimeWorkRequestBuilder<ClockAlarmWork>().setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false).setRequiresDeviceIdle(false)
                    .setRequiresCharging(false).build()
            ).setInputData(Data.Builder().putString("key_obj", GSON.toJson(info)).putInt("id", 91).build()).setInitialDelay(
                    info.eTime.getTimestamp1() - now, TimeUnit.MILLISECONDS
                ).build())
        }

        if (now <= info.eTime.getTimestamp1() + 5 * 60 * 1000) {
            LogUtil.e("ClockService", "afterTime=${formatDate("yyyy-MM-dd HH:mm:ss", Date(info.eTime.getTimestamp1() + 5 * 60 * 1000))}")
            LogUtil.e("ClockService", "delayTime=${(info.eTime.getTimestamp1() + 5 * 60 * 1000) - now}")
            WorkManager.getInstance(app).enqueue(OneTimeWorkRequestBuilder<ClockAlarmWork>().setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false).setRequiresDeviceIdle(false)
                    .setRequiresCharging(false).build()
            ).setInputData(Data.Builder().putString("key_obj", GSON.toJson(info)).putInt("id", 92).build()).setInitialDelay(
                    info.eTime.getTimestamp1() - now + 5 * 60 * 1000, TimeUnit.MILLISECONDS
                ).build())
        }
    }


    private fun log(msg: String) {
    }


    private fun tick(info: TechnicianClockInfo) {
        when (info.state) {
            3 -> {
                if (now <= info.eTime.getTimestamp1()) {//当前时间小于上钟时间
                    // Remaining time between 270 s (exclusive) and 300 s (inclusive) starts the
                    // five-minute warning. At 280000 ms it fires, and at 260000 ms it does not.
                    if (info.eTime.getTimestamp1() - now <= 5 * 60 * 1000 && (info.eTime.getTimestamp1() - now) > (5 * 60 - 30) * 1000) {
                        LogUtil.e("ClockService", "五分钟后到钟")
                        info.noticeBefore()
                    }
                    // The outer check keeps remaining time at zero or above, so this window is 0
                    // to 1000 ms before eTime.
                    if (info.eTime.getTimestamp1() - now <= 1 * 1000 && (info.eTime.getTimestamp1() - now) > -1 * 1000) {
                        LogUtil.e("ClockService", "已到钟")
                        info.noticeNow()
                    }
                } else if (now - info.eTime.getTimestamp1() >= 5 * 60 * 1000 && now - info.eTime.getTimestamp1() <= 5 * 60 * 1000 + 500) {//超出五分钟后
                    LogUtil.e("ClockService", "已超时")
                    info.noticeAfter()
                }
            }
        }
    }


}

const val KEY_CURRENT = "current_voice_mode"
const val KEY_TO = "current_voice_mode"
/**
 * Milliseconds by which Timer.execute wakes up early before its target time.
 */
const val offsetTime = 300
/**
 * Keys persist for the process lifetime, so a stage that has already played is skipped until the
 * process restarts.
 */
private val voiceMap = HashMap<String, Boolean>()

/**
 * ClockService 到点前提醒
 */
internal fun TechnicianClockInfo.noticeBefore() {
    // The key includes eTime, so if the end time changes, the warning can play again for the same
    // item.
    val hasBeforePlayKey = "$itemId-$eTime-before"
    // Checking and setting the key under one lock means only one of several callers at the same
    // moment goes on to report and play.
    synchronized(voiceMap) {
        if (voiceMap[hasBeforePlayKey] == true) return
        voiceMap[hasBeforePlayKey] = true
        App.instance?.run {
            val app = this
            App.instance?.netClient
            // Reports notice state 3 for the noticeId of app.clockInfo, not of the receiver; the
            // result is ignored and errors are swallowed.
            netClient.noticeUpdate(app.clockInfo?.noticeId, 3).onEach { }.catch { }
                .launchIn(appScope)

            // The sound is picked from the logged-in user's code; a null code passes null to
            // playStart.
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
            // Same flow as noticeBefore, reporting state 4 with the on-time sound.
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
            // Same flow as noticeBefore, reporting state 5 with the timeout sound.
            netClient.noticeUpdate(app.clockInfo?.noticeId, 5).onEach { }.catch { }
                .launchIn(appScope)
            app.playStart(getUser(this).code?.getSoundTimeOut())
        }
    }
}

// 为了避免定时器不准确 所有的消息基本上都要提前一点时间去执行
fun Timer.execute(at: Long, block: () -> Unit) {
    // Targets already in the past are dropped and never run.
    if (now > at) return
    val offset = at - now
    // With at = now + 10000, a first task runs at now + 9700 and then schedules block for at. A
    // target 300 ms away or closer is scheduled directly.
    if (offset > offsetTime) {
        schedule(
            object : TimerTask() {
                override fun run() {
                    // java.util.Timer runs a task whose Date has already passed right away, so
                    // block still runs if the early task starts late.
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
