/*
 * Adds attendance Wi-Fi entries, sent as a list under Wifis.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   考勤wifi新增
 */
class ReqKqWifiAddModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Wifis")
    var wifis: List<Wifis>? = null

    /**
     * Each entry pairs an SSID with a name, serialized as WifiSSID and WifiName. Both default to
     * null.
     */
    class Wifis(
        @SerializedName("WifiSSID")
        var wifiSSID: String? = null,
        @SerializedName("WifiName")
        var wifiName: String? = null
    )
}
