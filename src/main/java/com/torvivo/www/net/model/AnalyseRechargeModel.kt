/*
 * A recharge bill as Gson reads it, made Serializable so it can be put whole into a Bundle or
 * Intent extra. Its Payments use AnalyseRechargePaymentModel, which is Serializable too, since
 * default Java serialization fails on any held object that isn't.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AnalyseRechargeModel : Serializable {
    @SerializedName("CardTradeId")
    var cardTradeId: String? = null

    @SerializedName("SnNo")
    var snNo: String? = null

    @SerializedName("CardName")
    var cardName: String? = null

    @SerializedName("CardOptType")
    var cardOptType: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("Category")
    var category: Int? = null

    @SerializedName("IsAnti")
    var isAnti: Boolean? = null

    @SerializedName("MemberName")
    var memberName: String? = null

    @SerializedName("MemberPhone")
    var memberPhone: String? = null

    @SerializedName("Total")
    var total: Double? = null

    @SerializedName("Donate")
    var donate: Double? = null

    @SerializedName("TicketEquity")
    var ticketEquity: Double? = null

    @SerializedName("CouponNum")
    var couponNum: Int? = null

    @SerializedName("CorsOrgName")
    var corsOrgName: String? = null

    @SerializedName("OptName")
    var optName: String? = null

    @SerializedName("OptCode")
    var optCode: String? = null

    @SerializedName("OptTime")
    var optTime: String? = null

    /**
     * Mutable, so the list can be edited in place; for this type Gson builds an ArrayList, which
     * is itself Serializable.
     */
    @SerializedName("Payments")
    var payments: MutableList<AnalyseRechargePaymentModel>? = null
}
