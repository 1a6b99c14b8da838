/*
 * Coroutine helpers: the app-wide scopes, a launch that logs failures instead of crashing, and
 * the ticking and list flows the services and repositories run on.
 */
package com.torvivo.www.utils

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn as flowLaunchIn

/** A scope whose failures are logged, not thrown; close() ends it. */
class SafeCoroutineScope : CoroutineScope {
    override val coroutineContext = SupervisorJob() + Dispatchers.Main.immediate +
            CoroutineExceptionHandler { _, e -> Log.e("SafeCoroutineScope", "failed", e) }

    fun close() = cancel()
}

/** The scope of the whole app run. */
val appScope = SafeCoroutineScope()

/** A new scope of its own, to be closed by its owner. */
val newAppScope: SafeCoroutineScope get() = SafeCoroutineScope()

/** Collects in the scope; a failure upstream is logged and ends the collection. */
fun <T> Flow<T>.launchIn(scope: CoroutineScope): Job =
    catch { Log.e("launchIn", "failed", it) }.flowLaunchIn(scope)

/** The count of ticks, one every period ms, from 0. */
fun tickEvery(period: Long): Flow<Long> = flow {
    var count = 0L
    while (true) {
        emit(count++)
        delay(period)
    }
}

fun tickEvery(period: Int): Flow<Long> = tickEvery(period.toLong())

/** Hands on and removes the queued items, one after another. */
fun <T> asFlowD(queue: java.util.ArrayDeque<T>): Flow<T> = flow {
    while (true) emit(synchronized(queue) { queue.pollFirst() } ?: break)
}
