/*
 * Finds the first appointment whose roomCode matches this room and opens PreOrderDoneActivity for
 * result with request code 1, passing a new model under key_obj; with no match it shows a
 * not-found dialog.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentList1Model
import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.jumpForResult

//找到对应的预约编组  用于跳转到开房页面
class PreOrderJumpAction(private val activity: RoomManagerDetailActivity,
                         private val roomCode: String
):(List< ResAppointmentListModel.RetData.ResultModel.Appointment>)->Unit{
    override fun invoke(appointments: List<ResAppointmentListModel.RetData.ResultModel.Appointment>) {
        // The it?. check tolerates null elements in the list; if several appointments match, only
        // the first is used.
        val yyModel = appointments.firstOrNull { it?.roomCode == roomCode }
        yyModel?.let {
            activity.jumpForResult(
                PreOrderDoneActivity::class.java, 1, "key_obj", ResAppointmentList1Model.RetData().apply {
                    groupId = it.groupId
                    this.roomCode = this@PreOrderJumpAction.roomCode
                    personRegs=it.personRegs
                }
            )
        }?:let {
            activity.dialog("找不到该预约")
        }
    }
}
