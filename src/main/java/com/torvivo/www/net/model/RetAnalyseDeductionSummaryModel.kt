/*
 * Holds the deduction report's totals in two groups: Payments, a total with its per-payment
 * entries, and Stored, a total with its real and donated parts. All values are nullable.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalyseDeductionSummaryModel {
    @SerializedName("Payments")
    var payments: Payments? = null

    @SerializedName("Stored")
    var stored: Stored? = null

    class Payments {
        @SerializedName("Total")
        var total: Double? = null

        @SerializedName("Items")
        var items: List<AnalyseConsumePaymentModel>? = null
    }

    class Stored {
        @SerializedName("Total")
        var total: Double? = null

        @SerializedName("Reality")
        var reality: Double? = null

        @SerializedName("Donate")
        var donate: Double? = null
    }
}
