/*
 * The notifications: the clock service's standing notification (socket state and current clock),
 * and the notice of an authorization request.
 */
package com.torvivo.www.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.torvivo.www.App
import com.torvivo.www.R

private const val CHANNEL_SERVICE = "clock_service"
private const val CHANNEL_AUTH = "auth_request"
private const val ID_SERVICE = 1
private const val ID_AUTH = 2

fun notifyConfig(ctx: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        getNotificationManager(ctx).createNotificationChannel(NotificationChannel(CHANNEL_SERVICE, "上钟服务", NotificationManager.IMPORTANCE_LOW))
        getNotificationManager(ctx).createNotificationChannel(NotificationChannel(CHANNEL_AUTH, "授权请求", NotificationManager.IMPORTANCE_HIGH))
    }
}

/** The standing notification: whether the socket is connected, and the current clock. */
fun genNotify(ctx: Context): Notification {
    val app = App.instance
    val state = if (app?.socketClient?.connected?.get() == true) "已连接" else "连接中…"
    val clock = app?.clockInfo?.let { "当前钟：${it.roomCode.getOe()} ${it.itemName.getOe()}" } ?: "暂无上钟"
    return NotificationCompat.Builder(ctx, CHANNEL_SERVICE)
        .setSmallIcon(R.mipmap.ic_clock_wheel)
        .setContentTitle(state)
        .setContentText(clock)
        .setOngoing(true)
        .build()
}

fun Context.updateNotify() {
    getNotificationManager(this).notify(ID_SERVICE, genNotify(this))
}

fun sendAuthNotify(ctx: Context, title: String) {
    getNotificationManager(ctx).notify(
        ID_AUTH, NotificationCompat.Builder(ctx, CHANNEL_AUTH)
            .setSmallIcon(R.mipmap.ic_clock_wheel)
            .setContentTitle("授权请求")
            .setContentText(title)
            .setAutoCancel(true)
            .build()
    )
}
