/*
 * Gson target for one booking group: customer, phone, arrival time string, party size, remark,
 * booked rooms and booked technicians. The technicians reuse ResAppointmentListModel.PersonReg, so
 * a change to that class also changes this response.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 预约详情: one booking group as the editor shows it. */
class ResAppointmentDetailModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("GroupId")
        var groupId: String? = null

        @SerializedName("CustomerName")
        var customerName: String? = null

        @SerializedName("Phone")
        var phone: String? = null

        @SerializedName("ArrivalTime")
        var arrivalTime: String? = null

        @SerializedName("PersonCount")
        var personCount: Int? = null

        @SerializedName("Remark")
        var remark: String? = null

        /**
         * One group can hold several rooms, so the room codes come as a list.
         */
        @SerializedName("RoomCodeList")
        var roomCodeList: List<String>? = null

        @SerializedName("PersonRegs")
        var personRegs: List<ResAppointmentListModel.PersonReg>? = null
    }
}
