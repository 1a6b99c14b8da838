package com.torvivo.www.tech

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.Operation
import androidx.work.WorkRequest
import androidx.work.impl.OperationImpl
import androidx.work.impl.Scheduler
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.SerialExecutorImpl
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import com.torvivo.www.ServerTest
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.socket.ClockService
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.fragment.HomeFragment
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.now
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import android.net.ConnectivityManager
import java.time.Duration

/** The technician's side: the sample technician, the home, the clock service and view helpers. */
abstract class TechTest : ServerTest() {

    fun loginTech(codes: String = "", tempCodes: String = "", changeItemDuration: Int = 0) = login(
        """{"Id":"p1","Code":"101","Name":"李静","PostName":"足疗技师","OrgId":"o1","IsTech":true,"ChangeItemDuration":$changeItemDuration,
        "AuthCodeList":[$codes],"AuthorizeAuthCodeList":[$tempCodes]}"""
    )

    /** A clock row as socket type 8 sends it; times are minutes from now. */
    fun clock(id: String, state: Int, room: String, start: Double? = null, end: Double? = null, wait: Double? = null, type: Int = 1, extra: String = "") =
        """{"ConsumeId":"c$id","NoticeId":"n$id","RoomCode":"$room","ItemId":"i$id","ItemName":"足疗$id","ClockType":$type,"State":$state,
        "Price":198.0,"Count":1,"Duration":60${time("STime", start)}${time("ETime", end)}${time("WaitTime", wait)}$extra}"""

    private fun time(key: String, minutes: Double?) =
        minutes?.let { ""","$key":"${formatDate("yyyy-MM-dd HH:mm:ss", now + (it * 60_000).toLong())}"""" } ?: ""

    /** Pushes the clock list (socket type 8) and waits till the app has taken it. */
    fun push8(vararg clocks: String) {
        val old = app.clockInfos
        pushed(8, clocks.joinToString(",", "[", "]"))
        idleUntil { app.clockInfos !== old }
    }

    /** Pushes a frame once the stand-in holds the app's socket. */
    fun pushed(type: Int, json: String) = idleUntil { server.push(type, json) > 0 }

    /** The types of the socket frames the app sent. */
    fun sentTypes() = server.frames.map { Regex("\"RequestType\":(-?\\d+)").find(it)!!.groupValues[1].toInt() }

    /** The network drops and comes back. */
    fun networkReturns() {
        val callback = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).networkCallbacks.first()
        callback.onLost(ShadowNetwork.newInstance(1))
        callback.onAvailable(ShadowNetwork.newInstance(1))
    }

    /** The sounds ClockService is asked to play, from now on. */
    fun soundsQueued(): List<String> = CopyOnWriteArrayList<String>().also { list ->
        app.soundFlow.onEach { list += it }.launchIn(CoroutineScope(Dispatchers.Unconfined))
    }

    /** The work the app enqueues or cancels, kept off WorkManager's database. */
    val work by lazy { QueueWork(app).also { WorkManagerImpl.setDelegate(it) } }

    /** The clock service as the homes start it, once the socket is up and the person is known. */
    fun startClockService(): ClockService {
        work
        server.reply("/api/Person/GetPerson", """{"RetCode":0,"RetData":{"Id":"p1","Code":"101"}}""")
        service = Robolectric.buildService(ClockService::class.java).create().startCommand(0, 1)
        // the first socket, cancelled by the start's reconnect, may fail late and mark the new one
        // down: the service's ticks then connect again
        val start = System.currentTimeMillis()
        idleUntil { if (System.currentTimeMillis() - start > 2000) pass(200); app.socketClient.connected.get() }
        return service!!.get()
    }

    fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    val HomeActivity.home: HomeFragment get() = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()

    /** Runs the main looper for the time given, as the ticks see it. */
    fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private var service: ServiceController<ClockService>? = null

    @After
    fun resetTech() {
        service?.destroy()
        WorkManagerImpl.setDelegate(null)
        sysOrgSet = null
    }
}

/** Records what is enqueued and cancelled; nothing runs, and its database is never opened. */
class QueueWork(ctx: Context) : WorkManagerImpl(ctx, Configuration.Builder().build(), object : TaskExecutor {
    override fun getMainThreadExecutor() = Executor { }
    override fun getSerialTaskExecutor() = SerialExecutorImpl { }
}) {
    val enqueued: MutableList<WorkRequest> = CopyOnWriteArrayList()
    var cancels = 0
    /** When set, cancelling fails: what follows a cancel (such as the exit) is not reached. */
    var failCancel = false

    override fun createSchedulers(context: Context, configuration: Configuration, trackers: Trackers): List<Scheduler> = emptyList()

    override fun enqueue(requests: List<WorkRequest>): Operation = OperationImpl().also { enqueued += requests }

    override fun cancelAllWork(): Operation {
        cancels++
        if (failCancel) throw IllegalStateException("exit stopped by the test")
        enqueued.clear()
        return OperationImpl()
    }
}

/** The view showing the text, or its nearest clickable parent (a list row), clicked. */
fun View.clickText(text: String) {
    var v: View = findText(text) ?: throw AssertionError("no view shows $text")
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

fun View.findText(text: String): TextView? {
    if (this is TextView && this.text.toString() == text) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
    return null
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

val latestDialog: Dialog? get() = ShadowDialog.getLatestDialog()

/** The message of the latest message dialog. */
val latestMessage: String? get() = latestDialog?.findViewById<TextView>(android.R.id.message)?.text?.toString()
