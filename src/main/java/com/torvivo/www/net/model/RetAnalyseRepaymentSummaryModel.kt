/*
 * Holds repayment totals under Payments: a total plus per-payment entries typed as
 * AnalyseRepaymentModel.Payment.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalyseRepaymentSummaryModel {
    @SerializedName("Payments")
    var payments: Payments? = null

    class Payments {
        @SerializedName("Total")
        var total: Double? = null

        @SerializedName("Items")
        var items: List<AnalyseRepaymentModel.Payment>? = null
    }
}
