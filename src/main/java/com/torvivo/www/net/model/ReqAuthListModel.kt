/*
 * Filters the authorization list by audit id, a list of audit states, log operation id and a time
 * window from sTime to eTime, each under its annotated JSON key.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   授权列表
 */
class ReqAuthListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AuditId")
    var auditId: String? = null

    @SerializedName("AuditStateList")
    var auditStateList: List<Int>? = null

    @SerializedName("LogOptId")
    var logOptId: String? = null

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null
}
