package com.torvivo.www.ui

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** The attendance ranking (rankKq). */
class ResKqRankModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("PersonName")
        var personName: String? = null

        @SerializedName("Count")
        var count: Int? = null
    }
}
