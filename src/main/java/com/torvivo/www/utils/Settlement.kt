/*
 * Flow helpers of the settlement screens: a one-second countdown, and a list request that shows a
 * progress view while it runs and its content view once it has answered.
 */
package com.torvivo.www.utils

import android.view.View
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/** Counts down from this number to 0, one step a second, the first at once. */
fun Long.countDown(): Flow<Long> = flow {
    for (i in this@countDown downTo 0) {
        emit(i)
        if (i > 0) delay(1000)
    }
}

/** The view is hidden while the request runs and shown once it has ended. */
fun <T> Flow<T>.onContent(view: View): Flow<T> =
    onStart { view.visibility = View.INVISIBLE }.onCompletion { view.visibility = View.VISIBLE }

/** The view is shown while the request runs. */
fun <T> Flow<T>.onProgress(view: View): Flow<T> =
    onStart { view.visibility = View.VISIBLE }.onCompletion { view.visibility = View.GONE }
