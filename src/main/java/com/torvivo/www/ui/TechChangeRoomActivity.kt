/*
 * The old room comes from the id extra and is only shown. The new room lives in a local variable
 * that the room picker sets and the submit click reads. Submit sends changeRoom and closes the
 * screen on success.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerRoom

/** 换房间: the technician's room (extra id) is changed to a free room. */
class TechChangeRoomActivity : BaseActionbarActivity(R.layout.activity_tech_change_room) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("换房间")
        val oldRoom = intent.getStringExtra("id")
        // Both click lambdas capture this variable. Picking again replaces the earlier room.
        var newRoom: String? = null
        findViewById<TextView>(R.id.tech_change_room_old).text = oldRoom.oe1
        findViewById<TextView>(R.id.tech_change_room_new).onClick { view ->
            // 1 空闲
            pickerRoom(listOf(1)) {
                newRoom = it.roomCode
                view.text = it.roomCode
            }
        }
        findViewById<TextView>(R.id.tech_change_room_submit).onClick {
            // The old room is checked before the new one. A null or empty value in either stops
            // the click with a toast, and no request is sent.
            if (oldRoom.isNullOrEmpty()) return@onClick showToast("当前无房间")
            if (newRoom.isNullOrEmpty()) return@onClick showToast("请选择房间")
            // The new room goes first and the old room second.
            netClient.changeRoom(newRoom, oldRoom).dialogProgress(this).sub {
                if (isSuccess(me)) {
                    showToast("换房成功")
                    finish()
                }
            }
        }
    }
}
