/*
 * A card's Gson-mapped summary: number, type name, member name and phone, balance, the counts of
 * its ticket and coupon lists, and store name. Every field is nullable and defaults to null.
 */
package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

class CardModel {
    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("CardTypeName")
    var cardTypeName: String? = null

    @SerializedName("MemberName")
    var memberName: String? = null

    @SerializedName("MemberPhone")
    var memberPhone: String? = null

    @SerializedName("Balance")
    var balance: Double? = null

    @SerializedName("CardTicketListCount")
    var cardTicketListCount: Int? = null

    @SerializedName("CardCouponListCount")
    var cardCouponListCount: Int? = null

    @SerializedName("OrgName")
    var orgName: String? = null
}
