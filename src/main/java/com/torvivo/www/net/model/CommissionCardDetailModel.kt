/*
 * A card commission row with the IsNewCard flag, SnNo, Turnover and OptTime text, every field left
 * nullable for Gson.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class CommissionCardDetailModel {
    @SerializedName("IsNewCard")
    var isNewCard: Boolean? = null

    @SerializedName("SnNo")
    var snNo: String? = null

    @SerializedName("Turnover")
    var turnover: Double? = null

    @SerializedName("OptTime")
    var optTime: String? = null
}
