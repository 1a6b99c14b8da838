/*
 * A repayment record as Gson reads it: the member, the card, Pay and the operator fields, with
 * payment lines of its own nested Payment type.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class AnalyseRepaymentModel {
    @SerializedName("SnNo")
    var snNo: String? = null

    @SerializedName("MemberName")
    var memberName: String? = null

    @SerializedName("MemberPhone")
    var memberPhone: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("Pay")
    var pay: Double? = null

    @SerializedName("CorsOrgName")
    var corsOrgName: String? = null

    @SerializedName("OptName")
    var optName: String? = null

    @SerializedName("OptCode")
    var optCode: String? = null

    @SerializedName("OptTime")
    var optTime: String? = null

    @SerializedName("Payments")
    var payments: List<Payment>? = null

    /**
     * Its keys are PaymentName and Amt, unlike the Name and Amount of the other payment line
     * types, so those types can't stand in for it.
     */
    class Payment {
        @SerializedName("PaymentName")
        var paymentName: String? = null

        @SerializedName("Amt")
        var amt: Double? = null
    }
}
