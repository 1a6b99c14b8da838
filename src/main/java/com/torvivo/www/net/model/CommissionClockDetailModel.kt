/*
 * Maps one JSON record per clock line: clock type, item name, room and hand-card codes, settle
 * time, and the amounts comm, turnover, income, basicComm, overComm and addClockTypeComm, with the
 * text addClockDesc. No field has a default other than null, so readers must handle any missing
 * key.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class CommissionClockDetailModel {
    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("SettleTime")
    var settleTime: String? = null

    @SerializedName("Comm")
    var comm: Double? = null

    @SerializedName("Turnover")
    var turnover: Double? = null

    @SerializedName("Income")
    var income: Double? = null

    @SerializedName("BasicComm")
    var basicComm: Double? = null

    @SerializedName("OverComm")
    var overComm: Double? = null

    @SerializedName("AddClockDesc")
    var addClockDesc: String? = null

    @SerializedName("AddClockTypeComm")
    var addClockTypeComm: Double? = null
}
