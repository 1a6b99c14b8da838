/*
 * Holds the repayment report's rows as a nullable Items list.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalyseRepaymentModel {
    @SerializedName("Items")
    var items: List<AnalyseRepaymentModel>? = null
}
