package com.torvivo.www.ui.base

import android.content.Intent
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.App
import com.torvivo.www.net.NetClient
import com.torvivo.www.net.SocketClient
import com.torvivo.www.utils.putExtras
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class BaseActivity(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId) {

    val me: BaseActivity get() = this
    val app: App get() = application as App
    val netClient: NetClient get() = app.netClient
    val socketClient: SocketClient get() = app.socketClient

    /** Collects in the screen's lifetime; a failed request shows a toast instead of crashing. */
    fun <T> Flow<T>.sub(block: T.() -> Unit = {}): Job = catch {
        it.printStackTrace()
        showToast("网络波动，请稍后重试！")
    }.onEach { block(it) }.launchIn(lifecycleScope)

    fun showToast(msg: String?) {
        if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** Starts a screen with a Bundle, or with extras given as key, value, key, value… */
    fun jump(cls: Class<*>, vararg extras: Any?) {
        startActivity(Intent(this, cls).putExtras(extras))
    }

    fun jumpFinish(cls: Class<*>, vararg extras: Any?) {
        jump(cls, *extras)
        finish()
    }

    fun <T> busListen(key: Int, block: (T) -> Unit): Job = app.bus.listen(lifecycleScope, key) {
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    }

    /** As busListen, and an event sent before this screen started is delivered too. */
    fun busListenRepay(key: Int, block: (Any?) -> Unit): Job = app.bus.listenRepay(lifecycleScope, key, block)

    fun busSend(key: Int, value: Any? = null) = app.bus.send(key, value)
}
