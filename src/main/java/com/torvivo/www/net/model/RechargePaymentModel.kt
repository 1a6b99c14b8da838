package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** A payment line of a recharge bill, as sent to change its payment types. */
class RechargePaymentModel(
    @SerializedName("CardTradeId")
    var cardTradeId: String? = null,
    @SerializedName("PaymentId")
    var paymentId: String? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Amount")
    var amount: Double? = null
)
