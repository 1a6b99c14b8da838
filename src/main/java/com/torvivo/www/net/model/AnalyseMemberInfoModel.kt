/*
 * A member's card summary as Gson reads it; every field is nullable, so a key absent from the
 * reply simply stays null.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class AnalyseMemberInfoModel {
    @SerializedName("Name")
    var name: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("CardTypeName")
    var cardTypeName: String? = null

    @SerializedName("ExpireTime")
    var expireTime: String? = null

    /**
     * Balance, RealityBalance and DonateBalance are three separate fields from the reply, and none
     * of them is computed here.
     */
    @SerializedName("Balance")
    var balance: Double? = null

    @SerializedName("RealityBalance")
    var realityBalance: Double? = null

    @SerializedName("DonateBalance")
    var donateBalance: Double? = null

    @SerializedName("SilentDays")
    var silentDays: Double? = null

    @SerializedName("CardState")
    var cardState: Int? = null

    @SerializedName("Phone")
    var phone: String? = null
}
