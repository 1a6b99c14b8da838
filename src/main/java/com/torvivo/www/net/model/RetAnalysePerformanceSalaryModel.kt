/*
 * Reuses one row type for both the Summary line and the Data rows below it.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalysePerformanceSalaryModel {
    @SerializedName("Summary")
    var summary: AnalysePerformanceSalaryModel? = null

    @SerializedName("Data")
    var data: List<AnalysePerformanceSalaryModel>? = null
}
