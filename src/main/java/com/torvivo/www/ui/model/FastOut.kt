/*
 * A Gson-mapped room record: code, type name, bed count, OpenTime as text and an integer
 * EstimateTime; all fields may be null.
 */
package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

class FastOut {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("RoomTypeName")
    var roomTypeName: String? = null

    @SerializedName("BedCount")
    var bedCount: Int? = null

    @SerializedName("OpenTime")
    var openTime: String? = null

    @SerializedName("EstimateTime")
    var estimateTime: Int? = null
}
