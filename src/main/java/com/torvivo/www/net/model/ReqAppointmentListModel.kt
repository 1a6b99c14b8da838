/*
 * Filters the booking list by state, login code, free-text query and page size.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   预约列表
 */
class ReqAppointmentListModel(ctx: Context, state: Int? = null) : ReqBaseModel(ctx) {

    /**
     * Takes the constructor's state argument, so leaving that argument out sends a null state.
     */
    @SerializedName("State")
    var state: Int? = state

    @SerializedName("LoginCode")
    var loginCode: String? = null

    @SerializedName("Query")
    var query: String? = null

    @SerializedName("PageSize")
    var pageSize: Int? = null

    @SerializedName("PersonAppointmentState")
    var personAppointmentState: Int? = null
}
