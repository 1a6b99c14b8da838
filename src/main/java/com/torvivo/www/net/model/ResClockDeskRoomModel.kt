package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** The technician's current clock room: the guest's card code and how often the guest came back. */
class ResClockDeskRoomModel : ResBaseModel() {
    @SerializedName("RetData")
    var data: RetData? = null

    class RetData {
        @SerializedName("HaoKaCode")
        var haoKaCode: String? = null

        @SerializedName("BCount")
        var bCount: Int? = null
    }
}
