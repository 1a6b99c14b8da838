/*
 * Holds the deduction report's rows as a nullable Items list.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalyseDeductionModel {
    @SerializedName("Items")
    var items: List<AnalyseDeductionModel>? = null
}
