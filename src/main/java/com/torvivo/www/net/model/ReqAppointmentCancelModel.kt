/*
 * Names the booking group to cancel, a cancel type and the room codes it covers, sent as JSON
 * under the annotated keys.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   取消预约
 */
class ReqAppointmentCancelModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("GroupId")
    var groupId: String? = null

    @SerializedName("CancelType")
    var cancelType: Int? = null

    @SerializedName("RoomCodeList")
    var roomCodeList: List<String>? = null
}
