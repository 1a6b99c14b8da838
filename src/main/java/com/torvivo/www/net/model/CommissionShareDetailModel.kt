/*
 * Maps one share detail record from JSON, keyed by its settle number: item name, count, comm, room
 * and hand-card codes and CTime. All fields are nullable.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class CommissionShareDetailModel {
    @SerializedName("SettleNo")
    var settleNo: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("Count")
    var count: Double? = null

    @SerializedName("Comm")
    var comm: Double? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("CTime")
    var cTime: String? = null
}
