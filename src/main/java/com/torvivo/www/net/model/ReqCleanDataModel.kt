/*
 * Asks for data between delSTime and delETime to be cleared, with includeCards saying whether
 * cards are covered too.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   数据清理
 */
class ReqCleanDataModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DelSTime")
    var delSTime: String? = null

    @SerializedName("DelETime")
    var delETime: String? = null

    @SerializedName("IncludeCards")
    var includeCards: Boolean? = null
}
