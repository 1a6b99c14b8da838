/*
 * Calls roomClean for the fixed room with 1 and no third argument, toasting only when the result
 * succeeds.
 */
package com.torvivo.www.ui

//用户点击休息并清洁
class RestRoomAction(private val activity: RoomManagerDetailActivity,
                   private val roomCode: String
):()->Unit{
    override fun invoke() {
        with(activity) { netClient.roomClean(roomCode,1).sub {
            if (isSuccess(activity))activity.showToast("休息完成")
        } }
    }
}
