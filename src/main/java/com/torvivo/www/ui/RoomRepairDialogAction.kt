/*
 * Sends a roomRepair request with value 1 for this room code through the activity's client and
 * doNet, passing a success message and RoomRepairDoneAction.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.picker.doNet

class RoomRepairDialogAction(private val activity: RoomManagerDetailActivity, private val roomCode: String) : () -> Unit {
    override fun invoke() {
        run {
            activity.apply {
                netClient.roomRepair(roomCode, 1)
                        .doNet(me, "设置为维修房成功", RoomRepairDoneAction)
            }
        }
    }
}
