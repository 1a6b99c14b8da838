package com.torvivo.www.socket

import com.torvivo.www.App
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.utils.now

/**
 * ClockService's reconnect check: while logged in with the socket neither connected nor
 * connecting, it reconnects, at most once every five seconds.
 */
class SocketReconnectCheck(private val app: App) {
    private var last = 0L

    fun check() {
        val socket = app.socketClient
        if (app.isLogin() && !socket.connected.get() && !socket.connecting.get() && now - last >= 5_000) {
            last = now
            socket.reConnect()
        }
    }
}
