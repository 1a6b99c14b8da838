/*
 * Asks for one booking's details by its group id, sent under the key GroupId.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   预约详情
 */
class ReqAppointmentDetailModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("GroupId")
    var groupId: String? = null
}
