/*
 * Sends a remark for the room and, once the server call passes isSuccess, writes the same text
 * into the remark view.
 */
package com.torvivo.www.ui

import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogModel

class RoomRemarkSubmit(
    private val roomCode: String,
    private val activity: RoomManagerDetailActivity
) : (DialogModel, String) -> Unit {
    override fun invoke(p1: DialogModel, msg: String) {

        fun doMsg(code: String) {
            // The view changes only after success, so a failed call leaves the old remark shown.
            with(activity) { netClient.roomMsg(code, msg).dialogProgress(me).sub {
                if (isSuccess(activity)) {
                    activity.findViewById<TextView>(R.id.room_detail_remark).setText(msg)
                }
            } }
        }

        doMsg(roomCode)
    }
}
