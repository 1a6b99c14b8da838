package com.torvivo.www.socket

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.torvivo.www.utils.SafeCoroutineScope
import com.torvivo.www.utils.launchIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/** A started (not bound) service with a coroutine scope that lives from its creation to its end. */
open class LifeCycleService : Service() {
    val lifeCycleScope = SafeCoroutineScope()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        lifeCycleScope.close()
        super.onDestroy()
    }

    /** Collects in the service's lifetime; a failure is logged and ends the collection. */
    fun <T> Flow<T>.sub(block: T.() -> Unit = {}): Job = onEach { block(it) }.launchIn(lifeCycleScope)
}
