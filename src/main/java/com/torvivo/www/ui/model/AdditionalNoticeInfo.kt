/*
 * A Gson-mapped notice holding a consumption id, a room code and a CTime string.
 */
package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

class AdditionalNoticeInfo {
    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("CTime")
    var cTime: String? = null
}
