/*
 * Gson target for past data cleans. Each RetData records the deleted start and end times, whether
 * cards were included, the operator name and the creation time. Every value is kept as a raw
 * string except the nullable IncludeCards flag.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 清废历史: the data cleans done before. */
class ResCleanDataHistoryModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("DelSTime")
        var delSTime: String? = null

        @SerializedName("DelETime")
        var delETime: String? = null

        @SerializedName("IncludeCards")
        var includeCards: Boolean? = null

        @SerializedName("OptName")
        var optName: String? = null

        @SerializedName("CTime")
        var cTime: String? = null
    }
}
