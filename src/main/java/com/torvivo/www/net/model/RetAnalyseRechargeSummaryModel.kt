package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** The recharge report's totals: all paid, and per payment type. */
class RetAnalyseRechargeSummaryModel {
    @SerializedName("Total")
    var total: Double? = null

    @SerializedName("Items")
    var items: List<AnalyseRechargePaymentModel>? = null
}
