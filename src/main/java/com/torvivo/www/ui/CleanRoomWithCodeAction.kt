/*
 * Calls roomClean for the fixed room with 2 and the passed code; a toast appears only when the
 * result succeeds.
 */
package com.torvivo.www.ui

//用户点击部位洁并清洁
class CleanRoomWithCodeAction(private val activity: RoomManagerDetailActivity,
                   private val roomCode: String
):(String?)->Unit{
    override fun invoke(p1: String?) {
        //mgrCode 不传 说明是 保洁执行
        with(activity) { netClient.roomClean(roomCode,2,p1).sub {
            if (isSuccess(activity))activity.showToast("清房完成")
        } }
    }
}
