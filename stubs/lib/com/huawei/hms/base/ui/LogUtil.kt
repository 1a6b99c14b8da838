// A small stand-in for HMS's LogUtil, used by the socket client, repositories and ClockService:
// writes to android.util.Log.
package com.huawei.hms.base.ui

import android.util.Log

object LogUtil {
    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
