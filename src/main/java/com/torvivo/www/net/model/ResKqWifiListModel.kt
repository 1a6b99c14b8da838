package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 考勤 WiFi; WifiSSID holds the network's BSSID, WifiName its name. */
class ResKqWifiListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData?>? = null

    class RetData {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("WifiName")
        var wifiName: String? = null

        @SerializedName("WifiSSID")
        var wifiSSID: String? = null
    }
}
