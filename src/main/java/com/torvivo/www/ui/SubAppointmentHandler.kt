/*
 * Finds this room's appointment in a list and opens AppointmentAddActivity with its groupId under
 * the key "id"; if there is no match, a dialog is shown instead.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.utils.dialog.dialog

class SubAppointmentHandler(private val activity: RoomManagerDetailActivity,
                            private val roomCode: String
) : (List<ResAppointmentListModel.RetData.ResultModel.Appointment>) -> Unit {
    override fun invoke(appointmentList: List<ResAppointmentListModel.RetData.ResultModel.Appointment>) {
        // The first match wins; null entries never match, because null?.roomCode is null and
        // roomCode is non-null.
        val firstOrNull = appointmentList.firstOrNull { it?.roomCode == roomCode }
        if (firstOrNull == null) {
            activity.apply {
                dialog("找不到该预约")
            }
        } else {
            activity.jump(AppointmentAddActivity::class.java, "id", firstOrNull.groupId)
        }
    }
}
