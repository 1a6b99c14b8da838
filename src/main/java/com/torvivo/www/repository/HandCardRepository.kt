/*
 * Keeps a process-wide hand card list fed by type 9 socket messages and throttles UI refreshes of
 * it. The socket filter and a 250 ms timer are both handed this repository. notifyDataChanged
 * emits on subject at most once per 500 ms and defers while the list scrolls. subscribe collects
 * those emissions and runs refreshHandCards on a single-thread dispatcher. logout cancels every
 * job and clears the shared instance, so the next shared() call builds a new repository.
 */
package com.torvivo.www.repository

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.App
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.filterOne
import com.torvivo.www.net.sendByType
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.now
import com.torvivo.www.utils.tickEvery
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * description ：手牌列表资源
 */
class HandCardRepository {
    companion object {
        @Volatile
        private var shared: HandCardRepository? = null

        @JvmStatic
        fun shared() =
            shared ?: synchronized(this) {
                shared ?: HandCardRepository().also { shared = it }
            }
    }

    /* 原始手牌名片数据源 */
    val originDataList: MutableList<HandCardInfo> = ArrayList()

    // 监听服务器的手牌消息
    private var listenerJob: Job? = null

    // 添加计时器
    private var timerRefreshJob: Job? = null

    // 监听 Socket 重连
    private var listenerReconnectedJob: Job? = null


    /**
     * One thread, so each refresh finishes before the next one starts.
     */
    internal val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * tryEmit never suspends. It drops the value when the 5-slot buffer is full, and with no
     * replay, values emitted while nothing collects are lost.
     */
    internal var subject = MutableSharedFlow<Boolean>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    /**
     * Set at construction, so a change in the first 500 ms only marks canRefresh.
     */
    private var lastTime = System.currentTimeMillis()

    // RecyclerView是否滑动
    internal var isScrolling = false
    // 是否可以重新刷新
    internal var canRefresh = false
    // 是否需要强制刷新
    private var forceRefresh = false

    init {
        listenerHandCardMessage()
        App.instance?.bus?.let { bus ->
            listenerReconnectedJob?.cancel()
            // After a socket reconnect, the message listener is rebuilt and the list is requested
            // again.
            listenerReconnectedJob = bus.listen(appScope, 99999) {
                listenerHandCardMessage()
                // 重连之后，重新获取手牌列表
                loadData()
            }
        }
    }

    /**
     * 监听手牌消息
     */
    private fun listenerHandCardMessage() {
        // Cancelling first keeps a reconnect from leaving two collectors on the same messages.
        listenerJob?.cancel()
        listenerJob = App.instance?.socketClient?.getFilterBase()
            ?.filterOne(9, this@HandCardRepository)
            ?.retry()?.launchIn(appScope)

        timerRefreshJob?.cancel()
        // Every 250 ms, timerTick runs with this repository.
        timerRefreshJob = tickEvery(250).onEach {
            timerTick(this@HandCardRepository)
        }.launchIn(appScope)
    }

    /**
     * 获取手牌数据
     */
    fun loadData() {
        App.instance?.socketClient?.sendByType(9)
    }

    /**
     * 通知 UI 数据更新
     */
    internal fun notifyDataChanged(increment: Boolean) {
        // 速率控制，500 毫秒内最多刷新一次
        if (now - lastTime > 500) {
            // Example: with lastTime 400 and now 1000, the gap is 600, so a refresh emits. At now
            // 800 the gap is 400, so only canRefresh is set.
            lastTime = now
            if (!isScrolling) {
                LogUtil.e("HandCardRepository", "手牌：刷新UI")
                subject.tryEmit(increment)
            } else {
                // The refresh waits until the scroll listener sees the list go idle.
                forceRefresh = true
            }
        } else {
            canRefresh = true
        }
    }

    /**
     * @param lifecycleScope：生命周期范围
     * @param recyclerView：列表
     * @param block：刷新动画回调
     */
    fun subscribe(
        lifecycleScope: LifecycleCoroutineScope,
        recyclerView: RecyclerView?,
        block: (isCompareNew: Boolean, result: List<HandCardInfo>) -> Unit
    ) {
        // 当列表滑动结束，且之前有刷新的 item 的时候，刷新 UI
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any state other than idle, including settling, counts as scrolling.
                isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE)
                // Emits a deferred refresh with false, not the increment value that triggered it.
                if (!isScrolling && forceRefresh) {
                    forceRefresh = false
                    subject.tryEmit(false)
                }
            }
        })

        // Each emission launches on lifecycleScope, so a refresh still pending when it ends is dropped.
        subject.onEach { isCompareNew ->
            lifecycleScope.launch(dispatcher) {
                refreshHandCards(block, isCompareNew, this@HandCardRepository)
            }
        }.catch { throwable ->
            subscribeError(throwable)
        }.launchIn(lifecycleScope)
    }

    /**
     * 登出
     */
    fun logout() {
        listenerJob?.cancel()
        timerRefreshJob?.cancel()
        listenerReconnectedJob?.cancel()
        dispatcher.close()
        // Jobs are cancelled before the instance is dropped, so the old repository stops
        // listening.
        shared = null
    }
}

/** Merges a hand card frame: a whole list replaces the cards, a part replaces those it names. */
fun HandCardRepository.merge(cards: List<HandCardInfo>, isAll: Boolean) {
    appScope.launch(dispatcher) {
        if (isAll) {
            originDataList.clear()
            originDataList.addAll(cards)
        } else {
            val merged = originDataList.map { old -> cards.find { it.code == old.code } ?: old }
            originDataList.clear()
            originDataList.addAll(merged)
        }
        notifyDataChanged(!isAll)
    }
}

/** The throttle's retry: a refresh skipped within 500 ms of the last one is sent now. */
internal fun timerTick(repository: HandCardRepository) {
    if (repository.canRefresh) {
        repository.canRefresh = false
        repository.notifyDataChanged(false)
    }
}

/** Hands a copy of the cards to the subscriber on the main thread. */
internal suspend fun refreshHandCards(
    block: (isCompareNew: Boolean, result: List<HandCardInfo>) -> Unit,
    isCompareNew: Boolean,
    repository: HandCardRepository
) {
    val data = repository.originDataList.toList()
    withContext(Dispatchers.Main) { block(isCompareNew, data) }
}

internal fun subscribeError(throwable: Throwable) = throwable.printStackTrace()
