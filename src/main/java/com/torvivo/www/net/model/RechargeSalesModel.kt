package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** A seller of a recharge bill, as sent to change the allocation. */
class RechargeSalesModel(
    @SerializedName("Code")
    var code: String? = null,
    @SerializedName("Amount")
    var amount: Double? = null
)
