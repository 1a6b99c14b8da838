package com.torvivo.www.ui

import android.app.Dialog

//用户点击休息并清洁
class RestRoomAction(private val activity: RoomManagerDetailActivity,
                   private val roomCode: String
):(Dialog)->Unit{
    override fun invoke(p1: Dialog) {
        // Calls roomClean with 1; the toast shows only on success.
        activity.sub(activity.netClient.roomClean(roomCode,1)) {
            if (isSuccess(activity))activity.showToast("休息完成")
        }
    }
}
