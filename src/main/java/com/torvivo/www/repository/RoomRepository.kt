/*
 * Holds an in-memory room list built from socket replies of request type 1 and signals subscribers
 * through a shared flow when it changes. Parsed replies are merged on a single-thread dispatcher,
 * which also runs the per-minute countdown, so the merge and countdown steps happen one at a time.
 * notifyDataChanged allows at most one emit per 500 ms. A 250 ms ticker resends any notify that
 * was held back. While a watched RecyclerView scrolls, the refresh waits until scrolling stops.
 * subscribe copies the list on that dispatcher and calls the caller's block on the main thread.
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
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.now
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.tickEvery
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoomRepository {
    /**
     * The flag is true only for an incremental update. With no replay, emits made before anyone
     * collects are lost, and tryEmit returns false and drops the value once the five-slot buffer
     * is full.
     */
    val subject = MutableSharedFlow<Boolean>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.SUSPEND)
    private val originDataList = mutableListOf<RoomModel>()
    /**
     * Starts at construction time, so a notify within the first 500 ms is deferred through
     * canRefresh.
     */
    private var lastTime: Long = System.currentTimeMillis()
    /**
     * Set when the throttle skipped a notify; the 250 ms ticker clears it and notifies again.
     */
    var canRefresh = false
    /**
     * Set when a refresh arrived during scrolling; the scroll listener emits once the list is
     * idle.
     */
    var forceRefresh = false
    private var listenerJob: Job? = null
    var isScrolling = false
    private var timerRefreshJob: Job? = null
    private var intervalJob: Job? = null
    private var listenerReconnectedJob: Job? = null
    private val dispatcher: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    companion object {
        @Volatile
        private var shared: RoomRepository? = null

        @JvmStatic
        fun shared(): RoomRepository {
            // Double-checked locking: the volatile read skips the lock once an instance exists.
            return shared ?: synchronized(this) {
                shared ?: RoomRepository().also {shared = it}
            }
        }
    }
    init {
        listenerRoomMessage()
        App.instance?.bus?.let {bus ->
            listenerReconnectedJob?.cancel()
            // Each event from the bus re-registers the socket listener and requests the full room
            // list again.
            listenerReconnectedJob = bus.listen(appScope, 99999){
                listenerRoomMessage()
                loadData()
            }
        }
    }

    private fun listenerRoomMessage() {
        // The old collector is cancelled first so one message is never merged twice.
        listenerJob?.cancel()
        listenerJob = App.instance?.socketClient?.getFilterBase()
            ?.onEach { msg ->
                // 调用类型
                if (msg.requestType == 1) {
                    // 返回数据
                    msg.retData?.let {
                        val o1 = GSON.fromJson<List<RoomModel>>(it, object : TypeToken<List<RoomModel>>() {}.type)
                        o1?.let {
                            LogUtil.e("IsMainThread", (Thread.currentThread() == Looper.getMainLooper().thread).toString())
                            // Only the merge and notify run on the single-thread dispatcher;
                            // parsing stays on the collecting thread.
                            appScope.launch(dispatcher){
                                // 处理不同返回类型数据
                                if (msg.isAll == true) {
                                    Log.e("RoomRepository", "房间：全量更新")
                                    originDataList.clear()
                                    originDataList.addAll(o1)
                                } else {
                                    LogUtil.e("RoomRepository", "房间：增量更新")
                                    // Only rooms already in the list are replaced: with [A, B] and
                                    // an update [B', C], the result is [A, B'] and C is dropped.
                                    val tmp = originDataList.map { i -> o1.find { it.roomCode == i.roomCode } ?: i }
                                    originDataList.clear()
                                    originDataList.addAll(tmp)
                                }
                                // The first reply starts the minute countdown; later ones leave it running.
                                startInterval()
                                // 通知房间数据刷新，更新UI
                                notifyDataChanged(msg.isAll == false)
                            }
                        }
                    }
                }
            }?.retry()?.launchIn(appScope)

        timerRefreshJob?.cancel()
        timerRefreshJob = tickEvery(250L).onEach {
            // 节流期间被跳过的刷新在此补发
            if (canRefresh) {
                // A deferred notify always emits false, even if the skipped one was
                // incremental.
                canRefresh = false
                notifyDataChanged(false)
            }
        }.launchIn(appScope)
    }

    fun startInterval() {
        appScope.launch(dispatcher) {
            if (intervalJob?.isActive == true) return@launch
            // Once a minute, every room with roomState 4 has maxRemainTime reduced by one. The
            // emit skips the 500 ms throttle.
            intervalJob = tickEvery(60_000L).drop(1).onEach {
                LogUtil.e("RoomRepository", "房间：每分钟刷新一次UI")
                // The countdown runs on the dispatcher, one after the merges of the list.
                withContext(dispatcher) {
                    originDataList.filter { it.roomState == 4 }.forEach {
                        it.maxRemainTime = it.maxRemainTime.getOe() - 1
                    }
                }
                if (isScrolling) {
                    forceRefresh = true
                }else{
                    subject.tryEmit(true)
                }
            }.launchIn(appScope)
        }
    }

    fun loadData() {
        App.instance?.socketClient?.sendByType(1)
    }

    fun getOriginDataList(): List<RoomModel> {
        return originDataList
    }

    fun notifyDataChanged(increment: Boolean){
        // Example: lastTime 1000 and now 1300 gives 300, so canRefresh is set. A later tick at
        // 1600 gives 600, so it emits and sets lastTime to 1600.
        if (now - lastTime > 500) {
            if (isScrolling) {
                forceRefresh = true
            } else {
                LogUtil.e("RoomRepository", "房间：刷新UI")
                lastTime = now
                subject.tryEmit(increment)
            }
        } else {
            canRefresh = true
        }
    }

    fun subscribe(lifecycleScope: LifecycleCoroutineScope, recyclerView: RecyclerView?, block: (increment: Boolean, data: List<RoomModel>) -> Unit) {
        // Every call adds a listener, and all of them write the same shared isScrolling.
        recyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                if (!isScrolling && forceRefresh) {
                    forceRefresh = false
                    subject.tryEmit(false)
                }
            }
        })
        subject.onEach { increment ->
            lifecycleScope.launch(dispatcher) {
                // A snapshot copy, so later merges cannot change the list the block receives.
                val data = getOriginDataList().toList()
                withContext(Dispatchers.Main) {
                    block(increment, data)
                }
            }
        }.catch {
            it.printStackTrace()
        }.launchIn(lifecycleScope)
    }

    fun logout() {
        listenerJob?.cancel()
        timerRefreshJob?.cancel()
        intervalJob?.cancel()
        listenerReconnectedJob?.cancel()
        dispatcher.close()
        // Clearing the singleton makes the next shared() build a new repository with fresh
        // listeners.
        shared = null
    }

}
