/*
 * Open base request holding a start and end time from its constructor, sent as STime and ETime.
 * Both are null when the arguments are omitted, and subclasses inherit both fields.
 */
package com.torvivo.www.net.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   SD 时间 - 时间戳
 */
open class ReqTimeRangModel(ctx: Context, sTime: String? = null, eTime: String? = null) : ReqBaseModel(ctx) {

    @SerializedName("STime")
    var sTime: String? = sTime

    @SerializedName("ETime")
    var eTime: String? = eTime
}
