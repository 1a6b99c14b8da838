/*
 * Keeps an in-memory list of technicians that is filled from socket messages, and tells UI
 * subscribers when to redraw it. Messages with requestType 2 are parsed into TechnicianInfo items,
 * which either replace the list or patch entries with the same code; every list change happens
 * under one mutex. Refresh signals go out through a shared flow. They are throttled, and they are
 * held back while a RecyclerView scrolls. A 250 ticker resends refreshes the throttle skipped, and
 * a 60000 ticker adjusts consumeDuration. logout stops all jobs and clears the singleton, so the
 * next shared() call builds a new instance.
 */
package com.torvivo.www.repository

import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.App
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.now
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.tickEvery
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class TechRepository {
    companion object {
        @Volatile
        private var shared: TechRepository? = null

        @JvmStatic
        fun shared(): TechRepository {
            // Double-checked locking: the volatile field is read first, and the synchronized
            // recheck ensures only one instance is created when threads race on the first call.
            shared = shared ?: synchronized(this) {
                shared ?: TechRepository().also { shared = it }
            }
            return shared!!
        }
    }


    /**
     * With replay 0, a value emitted while no subscriber collects is lost. When 5 values are
     * already buffered for a slow collector, tryEmit returns false and that signal is dropped.
     */
    internal var subject: MutableSharedFlow<Boolean> = MutableSharedFlow(0, 5, BufferOverflow.SUSPEND)
    /**
     * Set when the throttle skips a refresh; the 250 ticker reads and clears it.
     */
    internal var canRefresh = false
    internal var isScrolling = false
    /**
     * Set when a refresh arrives mid-scroll; the scroll listener emits it once scrolling goes
     * idle.
     */
    internal var forceRefresh = false
    var originDataList = mutableListOf<TechnicianInfo>()
        private set

    private val lock = Mutex()

    private var listenerJob: Job? = null
    private var timerRefreshJob: Job? = null
    private var intervalJob: Job? = null
    private var listenerReconnectedJob: Job? = null
    /**
     * Single thread, so the isActive check in startInterval and the subscriber snapshots run one
     * at a time.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    private var lastTime: Long = System.currentTimeMillis()

    init {
        listenerTechMessage()
        App.instance?.bus?.let {
            listenerReconnectedJob?.cancel()
            // On each bus event the socket listener is rebuilt and a new load is requested.
            listenerReconnectedJob = it.listen(appScope, 99999) {
                listenerTechMessage()
                loadData()
            }
        }
    }

    private fun listenerTechMessage() {
        listenerJob?.cancel()
        // retry() with no arguments resubscribes after any upstream exception, with no limit.
        listenerJob = App.instance?.socketClient?.getFilterBase()?.onEach {
            if (it.requestType == 2) {
                it.retData?.let { json ->
                    GSON.fromJson<List<TechnicianInfo>>(json, object : TypeToken<List<TechnicianInfo>>() {}.type)
                }?.let { data ->
                    LogUtil.e("IsMainThread", (Thread.currentThread() == Looper.getMainLooper().thread).toString())
                    lock.withLock {
                        // Only isAll == true replaces the list. A false or null isAll merges, but
                        // notifyDataChanged gets increment true only for false.
                        if (it.isAll == true) {
                            Log.e("TechRepository", "技师：全量更新")
                            originDataList.clear()
                            originDataList.addAll(data)
                        } else {
                            LogUtil.e("TechRepository", "技师：增量更新")
                            // Example: the list is [A(code 1), B(code 2)] and data is [B'(code 2),
                            // C(code 3)]. The result is [A, B']: order is kept and C, which has no
                            // existing entry, is dropped.
                            val list = originDataList.map { old ->
                                data.find { old.code == it.code } ?: old
                            }
                            originDataList.clear()
                            originDataList.addAll(list)
                        }
                    }

                    // The first update starts the per-minute ticker; later ones leave it running.
                    startInterval()
                    notifyDataChanged(it.isAll == false)
                }
            }
        }?.retry()?.launchIn(appScope)

        timerRefreshJob?.cancel()
        timerRefreshJob =
            tickEvery(250).onEach {
                // Retry a refresh that was skipped by the throttle in notifyDataChanged
                if (canRefresh) {
                    canRefresh = false
                    notifyDataChanged(false)
                }
            }.launchIn(appScope)
    }

    internal fun startInterval() {
        appScope.launch(dispatcher) {
            if (intervalJob?.isActive == true) return@launch
            // drop(1) discards the first emission, so the first adjustment comes on the second
            // tick.
            intervalJob = tickEvery(60000L).drop(1).onEach {
                LogUtil.e("TechRepository", "技师：每分钟刷新一次UI")
                lock.withLock {
                    originDataList.filter { data ->
                        data.personState == 2
                    }.forEach {
                        // Technicians in personState 2 count down by one per tick; those in state
                        // 7 count up.
                        it.consumeDuration = it.consumeDuration.getOe() - 1
                    }
                    originDataList.filter { data ->
                        data.personState == 7
                    }.forEach {
                        LogUtil.e("TechRepository", "技师：${it.consumeDuration}")
                        it.consumeDuration = it.consumeDuration.getOe() + 1
                    }
                }

                // Mid-scroll ticks only set forceRefresh and do not pass through the throttle.
                if (!isScrolling) {
                    subject.tryEmit(true)
                } else {
                    forceRefresh = true
                }
            }.launchIn(appScope)
        }
    }

    /**
     * 主动发生加载请求
     */
    fun loadData() {
        App.instance?.socketClient?.sendByType(2)
    }

    internal fun notifyDataChanged(increment: Boolean) {
        // Example: lastTime is 1000. At now 1300 the gap is 300, so canRefresh is set. A later 250
        // tick at now 1550 gives a gap of 550, so it emits, but with increment false.
        if ((now - lastTime) > 500) {
            lastTime = now
            if (!isScrolling) {
                LogUtil.e("TechManagerRepository", "技师：刷新UI")
                subject.tryEmit(increment)
            } else {
                forceRefresh = true
            }
        } else {
            canRefresh = true
        }
    }

    fun subscribe(
        lifecycleScope: LifecycleCoroutineScope,
        recyclerView: RecyclerView?,
        block: (increment: Boolean, list: List<TechnicianInfo>?) -> Unit
    ) {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging and settling both count as scrolling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                if (!isScrolling && forceRefresh) {
                    forceRefresh = false
                    subject.tryEmit(false)
                }
            }
        })

        subject.onEach {
            lifecycleScope.launch(dispatcher) {
                // The copy is made under the lock, so block gets a snapshot. The lock stays held
                // until block returns on Main, which makes socket updates wait for it.
                lock.withLock {
                    val list = originDataList.toList()
                    withContext(Dispatchers.Main) {
                        block(it, list)
                    }
                }
            }
        }.catch { it.printStackTrace() }.launchIn(lifecycleScope)
    }

    fun logout() {
        listenerJob?.cancel()
        timerRefreshJob?.cancel()
        intervalJob?.cancel()
        listenerReconnectedJob?.cancel()
        // The dispatcher is closed, and shared is cleared so a later shared() call makes a fresh
        // repository.
        dispatcher.close()
        shared = null
    }

}
