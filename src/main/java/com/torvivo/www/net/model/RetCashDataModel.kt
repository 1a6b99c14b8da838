package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** 收银交班: the takings of the shift being handed over. */
class RetCashDataModel {
    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    @SerializedName("TotalAmount")
    var totalAmount: Double? = null

    @SerializedName("CashAmount")
    var cashAmount: Double? = null
}
