/*
 * A clean-performance row keyed by Code and Name, with CleanCount and Commission read as nullable
 * Doubles.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class AnalysePerformanceCleanModel {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("CleanCount")
    var cleanCount: Double? = null

    @SerializedName("Commission")
    var commission: Double? = null
}
