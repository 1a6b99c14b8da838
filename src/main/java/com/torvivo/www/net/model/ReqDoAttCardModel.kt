/*
 * Attendance punch request that adds the Wi-Fi name and SSID to the base fields. The SSID is sent
 * under the JSON key "SSid", with that exact casing.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   考勤打卡
 */
class ReqDoAttCardModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("WifiName")
    var wifiName: String? = null

    @SerializedName("SSid")
    var sSid: String? = null
}
