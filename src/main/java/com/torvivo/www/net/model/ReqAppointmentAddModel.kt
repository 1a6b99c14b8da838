/*
 * Gathers the fields of a new booking into one request body whose JSON keys come from the
 * annotations; the class is open so another request can reuse all its fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   新增预约: the guest, the arrival time, the rooms and the technicians booked.
 */
open class ReqAppointmentAddModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("CustomerName")
    var customerName: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    // yyyy-MM-dd HH:mm:ss
    @SerializedName("ArrivalTime")
    var arrivalTime: String? = null

    @SerializedName("PersonCount")
    var personCount: Int? = null

    @SerializedName("Remark")
    var remark: String? = null

    @SerializedName("RoomCodeList")
    var roomCodeList: List<String>? = null

    /**
     * Uses the list response's PersonReg type for each booked technician.
     */
    @SerializedName("PersonRegs")
    var personRegs: List<ResAppointmentListModel.PersonReg>? = null
}
