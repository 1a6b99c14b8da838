/*
 * Offers each value to the channel without suspending, and a value the channel cannot take at once
 * is lost.
 */
package com.torvivo.www.utils

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

internal class DropIfBusyCollector<T>(
    private val producer: ProducerScope<T>,
) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        producer.trySend(value)
    }
}
