/*
 * Request body for a performance analysis query. Every filter is nullable, and cardType goes out
 * under the key Category, together with the time range, time type and post id.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqAnalysePerformanceModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("Category")
    var cardType: Int? = null
    @SerializedName("STime")
    var sTime: String? = null
    @SerializedName("ETime")
    var eTime: String? = null
    @SerializedName("TimeType")
    var timeType: Int? = null
    @SerializedName("PostId")
    var postId: String? = null
}
