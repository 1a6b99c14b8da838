/*
 * A selling-card performance row keyed by Code and Name; OpenNum, RechargeNum, SellingAmount and
 * Commission all arrive as nullable Doubles and are never computed here.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class AnalysePerformanceSellingCardModel {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("OpenNum")
    var openNum: Double? = null

    @SerializedName("RechargeNum")
    var rechargeNum: Double? = null

    @SerializedName("SellingAmount")
    var sellingAmount: Double? = null

    @SerializedName("Commission")
    var commission: Double? = null
}
