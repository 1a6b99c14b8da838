package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 考勤 WiFi */
class ResKqWifiListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData?>? = null

    class RetData {
        @SerializedName("WifiSSID")
        var wifiSSID: String? = null
    }
}
