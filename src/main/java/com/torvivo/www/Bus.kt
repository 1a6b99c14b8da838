package com.torvivo.www

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** An app-wide event bus: a key and an optional value. */
class Bus {
    class Event(val key: Int, val value: Any?)

    val busReceiver = MutableSharedFlow<Event>(extraBufferCapacity = 30)

    fun send(key: Int, value: Any?) {
        busReceiver.tryEmit(Event(key, value))
    }

    fun listen(scope: CoroutineScope, key: Int, block: (Any?) -> Unit): Job =
        busReceiver.filter { it.key == key }.onEach { block(it.value) }.launchIn(scope)
}
