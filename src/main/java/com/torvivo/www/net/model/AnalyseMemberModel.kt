/*
 * One member row of an analysis reply: the name, the card and its type, with TotalNumber,
 * TotalRecharge and TotalPay read as nullable Doubles.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class AnalyseMemberModel {
    @SerializedName("MemberName")
    var memberName: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("CardTypeName")
    var cardTypeName: String? = null

    @SerializedName("TotalNumber")
    var totalNumber: Double? = null

    @SerializedName("TotalRecharge")
    var totalRecharge: Double? = null

    @SerializedName("TotalPay")
    var totalPay: Double? = null
}
