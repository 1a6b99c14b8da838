/*
 * Maps one entry of coupon and ticket data from JSON; isCoupon is non-null and stays false when
 * its key is absent. ticketList is typed List<Any>, so Gson fills it with maps, strings and
 * numbers rather than model objects.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class ConsumeFavModel {
    @SerializedName("IsCoupon")
    var isCoupon: Boolean = false

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("CouponType")
    var couponType: Int? = null

    @SerializedName("CouponTypeName")
    var couponTypeName: String? = null

    @SerializedName("DeductionAmount")
    var deductionAmount: Double? = null

    @SerializedName("TicketId")
    var ticketId: String? = null

    @SerializedName("TicketName")
    var ticketName: String? = null

    @SerializedName("TicketList")
    var ticketList: List<Any>? = null

    @SerializedName("ExpireTime")
    var expireTime: String? = null

    @SerializedName("OrgName")
    var orgName: String? = null
}
