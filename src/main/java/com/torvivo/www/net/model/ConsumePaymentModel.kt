package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** A payment line of a settled bill, as sent to change its payment types. */
class ConsumePaymentModel(
    @SerializedName("PaymentId")
    var paymentId: String? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Amount")
    var amount: Double? = null
)
