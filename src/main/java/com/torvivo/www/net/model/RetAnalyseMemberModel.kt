/*
 * Holds a member analysis: a summed amount, a count as Int, and the Data rows.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalyseMemberModel {
    @SerializedName("Summary")
    var summary: Double? = null

    @SerializedName("Number")
    var number: Int? = null

    @SerializedName("Data")
    var data: List<AnalyseMemberModel>? = null
}
