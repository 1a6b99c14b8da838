package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

class AdditionalNoticeInfo {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("CTime")
    var cTime: String? = null
}
