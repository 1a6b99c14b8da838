package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class AnalyseRechargePaymentModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Amount")
    var amount: Double? = null
}
