/*
 * Runs the bucketing by collecting the flow into a BucketCollector built from the stored state.
 * The receiving scope is the scope that expiry timers are launched in, so they run as children of
 * it, and the call suspends until the flow completes.
 */
package com.torvivo.www.utils

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BucketLambda<T>(
    private val flow: Flow<T>,
    private val job: Ref.ObjectRef<Job?>,
    private val current: ArrayList<T>,
    private val capacity: Int,
    private val downstream: FlowCollector<List<T>>,
    private val expire: Long,
    private val onSave: (Int) -> Unit,
) {
    suspend fun CoroutineScope.collector() {
        flow.collect(
            BucketCollector(
                job,
                this,
                current,
                capacity,
                downstream,
                expire,
                onSave
            )
        )
    }
}
