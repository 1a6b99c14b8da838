/*
 * Maps one JSON record of room code, room type name, bed count, comm and ETime; each field stays
 * null when its key is absent.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class CommissionCleanDetailModel {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("RoomTypeName")
    var roomTypeName: String? = null

    @SerializedName("BedCount")
    var bedCount: Double? = null

    @SerializedName("Comm")
    var comm: Double? = null

    @SerializedName("ETime")
    var eTime: String? = null
}
