/*
 * Callback for a room-opening response, checked against the room detail activity; on success it
 * just shows a toast.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel

class OpenRoomResult(private val activity: RoomManagerDetailActivity) : (ResBaseModel) -> Unit {
    override fun invoke(p1: ResBaseModel) {
        // The toast appears only on success.
        if (p1.isSuccess(activity)) {
            activity.showToast("开房成功")
        }
    }
}
