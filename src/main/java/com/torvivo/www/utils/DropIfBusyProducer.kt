/*
 * Feeds each flow value into the producer's channel, and the channel closes when the flow ends.
 */
package com.torvivo.www.utils

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow

internal class DropIfBusyProducer<T>(private val flow: Flow<T>) {
    suspend fun ProducerScope<T>.producer() {
        flow.collect(DropIfBusyCollector(this))
    }
}
