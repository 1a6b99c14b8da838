/*
 * A plain stand-in for the phone maker's push service, which can't be had here: the technician's
 * home starts it, and it only logs, since the clock reaches the app through the socket anyway.
 */
package com.torvivo.www.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.huawei.hms.base.ui.LogUtil

class ServiceHuawei : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.e("ServiceHuawei", "push service stand-in started")
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
