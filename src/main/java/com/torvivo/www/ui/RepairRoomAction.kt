package com.torvivo.www.ui

import android.app.Dialog

//用户点击维修
class RepairRoomAction(private val activity: RoomManagerDetailActivity,
                       private val roomCode: String
):(Dialog)->Unit{
    override fun invoke(p1: Dialog) {
        // Calls roomRepair with 2; the toast shows only on success.
        activity.sub(activity.netClient.roomRepair(roomCode,2)){
            if (isSuccess(activity))activity.showToast("维修完成")
        }
    }
}
