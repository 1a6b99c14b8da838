package com.torvivo.www.net.model.bean

import com.google.gson.annotations.SerializedName

/** The alarm / meeting call pushed by the socket (type 20). */
class Waring {
    @SerializedName("NotAlarmPersonList")
    var notAlarmPersonList: List<String>? = null
}
