/*
 * Calls roomRepair for the fixed room with 2, showing a completion toast only when the result
 * succeeds.
 */
package com.torvivo.www.ui

//用户点击维修
class RepairRoomAction(private val activity: RoomManagerDetailActivity,
                       private val roomCode: String
):()->Unit{
    override fun invoke() {
        with(activity) { netClient.roomRepair(roomCode,2).sub {
            if (isSuccess(activity))activity.showToast("维修完成")
        } }
    }
}
