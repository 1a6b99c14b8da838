/*
 * Request body for a member analysis detail query: it adds a start time, an end time and a type
 * code to the base request fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqAnalyseMemberDetailModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    @SerializedName("Type")
    var type: Int? = null
}
