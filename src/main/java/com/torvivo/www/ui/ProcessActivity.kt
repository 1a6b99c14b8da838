/*
 * Calls for service to the room of the technician's current clock. The room is read once when the
 * screen opens, and an empty room gives a toast instead of a request. The "type" extra is passed
 * on unchanged and may be null. On success the screen closes.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.onClick

/** Calls for service (the starter's "type") to the room of the technician's current clock. */
class ProcessActivity : BaseActionbarActivity(R.layout.activity_process) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("呼叫服务")
        val roomCode = app.clockInfo?.roomCode
        val type = intent.getStringExtra("type")
        findViewById<TextView>(R.id.process_room).text = if (roomCode.isNullOrEmpty()) "暂无房间" else roomCode
        findViewById<View>(R.id.process_call).onClick {
            if (roomCode.isNullOrEmpty()) return@onClick showToast("当前无房间，无法呼叫")
            netClient.callService(roomCode, type).sub {
                if (isSuccess(this@ProcessActivity)) {
                    showToast("呼叫成功")
                    finish()
                }
            }
        }
    }
}
