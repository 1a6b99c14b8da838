package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** A seller of a recharge bill and the amount credited to them. */
class AnalyseRechargeSaleModel {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Amount")
    var amount: Double? = null
}
