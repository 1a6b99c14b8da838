package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 *   修改预约: the booking group and its new fields.
 */
class ReqAppointmentEditModel(ctx: Context) : ReqAppointmentAddModel(ctx) {
    @SerializedName("GroupId")
    var groupId: String? = null
}
