/*
 * Gson maps the monthly attendance reply onto this: RetData is a list with one entry per day, each
 * carrying the day and its clock-on and clock-off times as strings.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 月度考勤：每天的上班、下班打卡时间 */
class ResPerMonAttModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("Day")
        var day: String? = null

        @SerializedName("OnTime")
        var onTime: String? = null

        @SerializedName("OffTime")
        var offTime: String? = null
    }
}
