package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   预约到店: the booking group, the room the guests take and the technicians to call.
 */
class ReqAppointmentDoneModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("GroupId")
    var groupId: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("PersonRegs")
    var personRegs: List<ResAppointmentListModel.PersonReg>? = null
}
