/*
 * Handles a room's booking button by room state: state 1 jumps to AppointmentAddActivity with the
 * room code, state 3 asks for confirmation and cancels, and other states do nothing. Cancelling
 * fetches the appointment list, finds this room's entry, then sends a cancel request for it.
 */
package com.torvivo.www.ui

import android.widget.Button
import com.torvivo.www.net.model.ReqAppointmentCancelModel
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull

class RoomBookingButtonClick(
    private val roomState: Int?,
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String
) : (Button) -> Unit {
    override fun invoke(p1: Button) {
        if (roomState == 1) {
            activity.jump(AppointmentAddActivity::class.java, "roomCode", roomCode)
        } else if (roomState == 3) {
            activity.dialog("是否取消预约") {
                with(activity) {
                    netClient.appointmentListPage().dialogProgress(me)
                        .mapNotNull { it.retData?.resultModel?.appointmentList }
                        .filterNotNull()
                .sub {
                    // Elements may be null; the first whose roomCode matches is used, and its
                    // groupId goes into the cancel request.
                    val yyModel = find { it?.roomCode == roomCode }
                    // With no match, an error dialog is shown and no cancel request is sent.
                    if (yyModel == null) {
                        activity.dialog("找不到该预约")
                        return@sub
                    }
                    val cancel = ReqAppointmentCancelModel(activity.me)
                    cancel.groupId = yyModel.groupId
                    cancel.cancelType = 1
                    // Only this room's code is listed, with cancelType 1.
                    cancel.roomCodeList = listOf(roomCode)
                    netClient.appointmentCancelMany(cancel).sub {
                        // A toast appears only when the response passes isSuccess.
                        if (isSuccess(activity)) {
                            activity.showToast("取消成功")
                        }
                    }
                } }
            }
        }
    }
}
