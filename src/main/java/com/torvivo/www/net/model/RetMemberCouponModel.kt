/*
 * Holds the member's coupons from the Normals key as MemberCouponModel rows.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetMemberCouponModel {
    @SerializedName("Normals")
    var normals: List<MemberCouponModel>? = null
}
