/*
 * Gson fills it from a deduction record's JSON, and all of its member, card, amount and operator
 * fields are nullable. Its Payments reuse AnalyseConsumePaymentModel, the same line type a settled
 * bill uses.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class AnalyseDeductionModel {
    @SerializedName("SnNo")
    var snNo: String? = null

    @SerializedName("MemberName")
    var memberName: String? = null

    @SerializedName("MemberPhone")
    var memberPhone: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    /**
     * Reality, Donate and Integral arrive as separate Double figures, and nothing here adds them
     * together.
     */
    @SerializedName("Reality")
    var reality: Double? = null

    @SerializedName("Donate")
    var donate: Double? = null

    @SerializedName("Integral")
    var integral: Double? = null

    @SerializedName("CorsOrgName")
    var corsOrgName: String? = null

    @SerializedName("OptName")
    var optName: String? = null

    @SerializedName("OptCode")
    var optCode: String? = null

    @SerializedName("OptTime")
    var optTime: String? = null

    @SerializedName("Payments")
    var payments: List<AnalyseConsumePaymentModel>? = null
}
