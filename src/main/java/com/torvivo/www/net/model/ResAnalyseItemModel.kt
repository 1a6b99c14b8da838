/*
 * Every list, whether rows or chart data, reuses ClockTypeAnalysis name and value pairs. The row
 * lists allow null elements. The chart lists are typed non-null, but Gson does not enforce Kotlin
 * nullability, so a null element in the JSON still lands in them.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 项目分析: the main-clock and extra-clock breakdowns, each as rows and as chart data.
 */
class ResAnalyseItemModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("ClockTypeAnalysisList")
        var clockTypeAnalysisList: List<ClockTypeAnalysis?>? = null

        @SerializedName("ClockExtraList")
        var clockExtraList: List<ClockTypeAnalysis?>? = null

        @SerializedName("ClockMainChartData")
        var clockMainChartData: List<ClockTypeAnalysis>? = null

        @SerializedName("ClockExtraChartData")
        var clockExtraChartData: List<ClockTypeAnalysis>? = null
    }

    class ClockTypeAnalysis {
        @SerializedName("Name")
        var name: String? = null

        /**
         * A nullable Double that stays null when the Value key is missing.
         */
        @SerializedName("Value")
        var value: Double? = null
    }
}
