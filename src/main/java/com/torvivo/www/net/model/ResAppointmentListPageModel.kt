package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * One page of appointments, in the same shape as ResAppointmentListModel.
 */
class ResAppointmentListPageModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: ResAppointmentListModel.RetData? = null
}
