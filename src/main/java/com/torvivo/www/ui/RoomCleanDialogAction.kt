/*
 * Sends a roomClean request with value 1 for this room code through the activity's client and
 * doNet, passing a success message and RoomCleanDoneAction.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.picker.doNet

class RoomCleanDialogAction(private val activity: RoomManagerDetailActivity, private val roomCode: String) : () -> Unit {
    override fun invoke() {
        run {
            activity.apply {
                netClient.roomClean(roomCode, 1)
                        .doNet(me, "设置为脏房成功", RoomCleanDoneAction)
            }
        }
    }
}
