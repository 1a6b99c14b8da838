/*
 * Gives fragments the same helpers as BaseActivity: the app's network and socket clients reached
 * through the host activity, flow collection tied to the fragment, toasts, screen starts and the
 * app bus. Every helper calls requireActivity or requireContext, so it must only be used while the
 * fragment is attached.
 */
package com.torvivo.www.ui.base

import android.content.Intent
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.App
import com.torvivo.www.net.NetClient
import com.torvivo.www.net.SocketClient
import com.torvivo.www.utils.putExtras
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /**
     * The host must be a BaseActivity; any other host fails this cast.
     */
    val me: BaseActivity get() = requireActivity() as BaseActivity
    val app: App get() = requireActivity().application as App
    val netClient: NetClient get() = app.netClient
    val socketClient: SocketClient get() = app.socketClient

    /** Collects in the fragment's lifetime; a failed request shows a toast instead of crashing. */
    fun <T> Flow<T>.sub(block: T.() -> Unit = {}): Job = catch {
        it.printStackTrace()
        showToast("网络波动，请稍后重试！")
    }.onEach { block(it) }.launchIn(lifecycleScope)

    /**
     * block runs on the main thread and is cancelled with the fragment's lifecycleScope.
     */
    fun launchInMain(block: () -> Unit): Job = lifecycleScope.launch(Dispatchers.Main) { block() }

    fun showToast(msg: String?) {
        if (!msg.isNullOrEmpty()) Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    fun jump(cls: Class<*>, vararg extras: Any?) {
        startActivity(Intent(requireContext(), cls).putExtras(extras))
    }

    /**
     * Finishes the host activity, not just the fragment.
     */
    fun jumpFinish(cls: Class<*>, vararg extras: Any?) {
        jump(cls, *extras)
        requireActivity().finish()
    }

    /**
     * The cast to T is unchecked, so a value of the wrong type fails only where block uses it.
     */
    fun <T> busListen(key: Int, block: (T) -> Unit): Job = app.bus.listen(lifecycleScope, key) {
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    }

    fun busSend(key: Int, value: Any? = null) = app.bus.send(key, value)

    /** At logout: the socket and the kept events are let go. */
    fun busUnInit() {
        // Kept events are cleared first, then any open socket is cancelled; a null webSocket is
        // skipped.
        app.bus.clear()
        app.socketClient.webSocket?.cancel()
    }
}
