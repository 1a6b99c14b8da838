/*
 * Holds the member report's totals: total, balance, and the real and donated parts, each a
 * nullable Double.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalyseMemberInfoSummaryModel {
    @SerializedName("Total")
    var total: Double? = null

    @SerializedName("Balance")
    var balance: Double? = null

    @SerializedName("Reality")
    var reality: Double? = null

    @SerializedName("Donate")
    var donate: Double? = null
}
