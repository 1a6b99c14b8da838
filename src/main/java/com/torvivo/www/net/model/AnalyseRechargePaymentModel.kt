/*
 * A recharge payment line, Serializable because AnalyseRechargeModel keeps these in its serialized
 * Payments list.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AnalyseRechargePaymentModel : Serializable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Amount")
    var amount: Double? = null
}
