/*
 * Holds the detail of one recharge record as Gson maps it from PascalCase JSON keys onto camelCase
 * properties. Every property is nullable and defaults to null, so keys missing from the payload
 * stay null rather than failing. Coupons holds a list of coupon models, while Tickets holds a
 * single object of that same type.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor. The data class supplies equals, hashCode, copy and toString over all sixteen
 * properties.
 */
data class AnalyseRechargeDetailModel (
    @SerializedName("CardNo")
    var cardNo: String? = null,
    @SerializedName("CardTypeName")
    var cardTypeName: String? = null,
    @SerializedName("CorsOrgName")
    var corsOrgName: String? = null,
    @SerializedName("Coupons")
    var coupons: MutableList<AnalyseRechargeCouponModel>? = null,
    @SerializedName("MemberName")
    var memberName: String? = null,
    @SerializedName("MemberPhone")
    var memberPhone: String? = null,
    @SerializedName("OpenCode")
    var openCode: String? = null,
    @SerializedName("OpenName")
    var openName: String? = null,
    @SerializedName("OptCode")
    var optCode: String? = null,
    @SerializedName("OptName")
    var optName: String? = null,
    @SerializedName("OptTime")
    var optTime: String? = null,
    @SerializedName("OrgName")
    var orgName: String? = null,
    @SerializedName("RechargeImg")
    var rechargeImg: String? = null,
    @SerializedName("Sales")
    var sales: MutableList<AnalyseRechargeSaleModel>? = null,
    @SerializedName("SnNo")
    var snNo: String? = null,
    @SerializedName("Tickets")
    var tickets: AnalyseRechargeCouponModel? = null
)
