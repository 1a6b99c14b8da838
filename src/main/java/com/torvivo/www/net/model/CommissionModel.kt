/*
 * Holds a Summary block and a Days list; either is null when absent.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class CommissionModel {
    @SerializedName("Summary")
    var summary: CommissionSummaryModel? = null

    @SerializedName("Days")
    var days: List<CommissionDayModel>? = null
}
