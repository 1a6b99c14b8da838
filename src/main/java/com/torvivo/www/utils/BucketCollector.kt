/*
 * Groups upstream values into lists of capacity items and emits each full list downstream. A timer
 * restarted on every value flushes a partial list after expire milliseconds. The buffer and the
 * timer job are shared with the launched expiry coroutine.
 */
package com.torvivo.www.utils

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class BucketCollector<T>(
    private val job: Ref.ObjectRef<Job?>,
    private val scope: CoroutineScope,
    private val current: ArrayList<T>,
    private val capacity: Int,
    private val downstream: FlowCollector<List<T>>,
    private val expire: Long,
    private val onSave: (Int) -> Unit,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Every new value restarts the expiry timer of the current bucket
        job.element?.cancel()
        job.element = scope.launch { expireBucket(expire, current) }

        // With capacity 3, the first two values are stored and reported to onSave as 1 and 2, and
        // the third is emitted together with them and then cleared.
        if (current.size < capacity - 1) {
            current.add(value)
            onSave(current.size)
        } else {
            current.add(value)
            downstream.emit(current.toList())
            current.clear()
        }
    }

    /** A bucket left unfilled for the expiry time is emitted as it is. */
    private suspend fun expireBucket(expire: Long, current: ArrayList<T>) {
        delay(expire)
        if (current.isNotEmpty()) {
            downstream.emit(current.toList())
            current.clear()
        }
    }
}
