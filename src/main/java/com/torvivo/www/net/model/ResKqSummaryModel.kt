package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 考勤统计: a count for each kind (应到, 实到, 迟到…). */
class ResKqSummaryModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("Name")
        var name: String? = null

        @SerializedName("Count")
        var count: Int? = null
    }
}
