/*
 * Reorders technicians by naming the current technician and the next one, scoped by an integer
 * PostType.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   设置技师排序
 */
class ReqSetTechRankModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CurrTechId")
    var currTechId: String? = null

    @SerializedName("NextTechId")
    var nextTechId: String? = null

    @SerializedName("PostType")
    var postType: Int? = null
}
