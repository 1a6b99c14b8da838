/*
 * Relays a flow to a collector through a channel produced in the calling scope.
 */
package com.torvivo.www.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DropIfBusyLambda<T>(
    private val drop: Boolean,
    private val flow: Flow<T>,
    private val collector: FlowCollector<T>,
) {
    suspend fun CoroutineScope.collector() {
        val channel =
            produce(capacity = if (drop) Channel.RENDEZVOUS else Channel.UNLIMITED) {
                DropIfBusyProducer(flow).run { producer() }
            }
        channel.consumeEach {
            collector.emit(it)
        }
    }
}
