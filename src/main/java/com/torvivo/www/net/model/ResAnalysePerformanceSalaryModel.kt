/*
 * Salary performance response. Gson reads its RetData object into the data property as
 * RetAnalysePerformanceSalaryModel.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

class ResAnalysePerformanceSalaryModel : ResBaseModel() {
    @SerializedName("RetData")
    var data: RetAnalysePerformanceSalaryModel? = null
}
