/*
 * Gson maps today's attendance reply onto this: RetData holds the clock-on and clock-off times as
 * plain strings, each null when its key is absent.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 今日考勤：上班、下班打卡时间 */
class ResPerAttModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("OnTime")
        var onTime: String? = null

        @SerializedName("OffTime")
        var offTime: String? = null
    }
}
