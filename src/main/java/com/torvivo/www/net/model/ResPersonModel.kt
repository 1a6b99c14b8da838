package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

class ResPersonModel : ResBaseModel() {
    /** The person; null when the backend no longer knows the login (ClockService then exits). */
    @SerializedName("RetData")
    var retData: Any? = null
}
