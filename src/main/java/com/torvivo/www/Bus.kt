package com.torvivo.www

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/** An app-wide event bus: a key and an optional value. */
class Bus {
    class Event(val key: Int, val value: Any?)

    val busReceiver = MutableSharedFlow<Event>(extraBufferCapacity = 30)

    /** The last event of each key, for listeners that start after it was sent. */
    private val last = ConcurrentHashMap<Int, Event>()

    fun send(key: Int, value: Any?) {
        val event = Event(key, value)
        last[key] = event
        busReceiver.tryEmit(event)
    }

    fun listen(scope: CoroutineScope, key: Int, block: (Any?) -> Unit): Job =
        busReceiver.filter { it.key == key }.onEach { block(it.value) }.launchIn(scope)

    /** As listen, first replaying the last event of the key if one was sent; it is then used up. */
    fun listenRepay(scope: CoroutineScope, key: Int, block: (Any?) -> Unit): Job =
        busReceiver.onStart { last.remove(key)?.let { emit(it) } }
            .filter { it.key == key }.onEach { block(it.value) }.launchIn(scope)

    /** Forgets the kept events, at logout. */
    fun clear() = last.clear()
}
