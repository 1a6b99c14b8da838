/*
 * Gson maps the technician's figures reply onto this; the RetData key lands in a property named
 * data, not retData, and both figures are nullable doubles.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** The technician's own figures. */
class ResPersonDetailModel : ResBaseModel() {
    @SerializedName("RetData")
    var data: RetData? = null

    class RetData {
        @SerializedName("TodayOutput")
        var todayOutput: Double? = null

        @SerializedName("MonthCommission")
        var monthCommission: Double? = null
    }
}
