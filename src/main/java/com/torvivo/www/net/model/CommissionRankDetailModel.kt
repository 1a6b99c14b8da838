/*
 * Maps one ranking entry: integer rank, an Index string and its numeric value, all nullable.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class CommissionRankDetailModel {
    @SerializedName("Rank")
    var rank: Int? = null

    @SerializedName("Index")
    var index: String? = null

    @SerializedName("Value")
    var value: Double? = null
}
