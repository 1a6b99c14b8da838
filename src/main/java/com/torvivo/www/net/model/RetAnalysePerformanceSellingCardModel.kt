/*
 * Holds card-selling performance: selling amount and commission, counts of openings and recharges,
 * and per-row Data; the counts arrive as Double, not Int.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalysePerformanceSellingCardModel {
    @SerializedName("SellingAmount")
    var sellingAmount: Double? = null

    @SerializedName("Commission")
    var commission: Double? = null

    @SerializedName("OpenNum")
    var openNum: Double? = null

    @SerializedName("RechargeNum")
    var rechargeNum: Double? = null

    @SerializedName("Data")
    var data: List<AnalysePerformanceSellingCardModel>? = null
}
