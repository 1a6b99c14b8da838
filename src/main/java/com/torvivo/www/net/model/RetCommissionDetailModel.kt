/*
 * Holds clock commission details: a total and an added-work figure, both Int, plus the per-clock
 * Items.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetCommissionDetailModel {
    @SerializedName("Total")
    var total: Int? = null

    @SerializedName("AddWork")
    var addWork: Int? = null

    @SerializedName("Items")
    var items: List<CommissionClockDetailModel>? = null
}
