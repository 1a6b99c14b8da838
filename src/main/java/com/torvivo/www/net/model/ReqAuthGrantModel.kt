/*
 * Approves or rejects one authorization: grant carries the decision, and the log operation id,
 * audit code and remark are sent alongside it as JSON.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   授权审核
 */
class ReqAuthGrantModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Grant")
    var grant: Boolean? = null

    @SerializedName("LogOptId")
    var logOptId: String? = null

    @SerializedName("AuditCode")
    var auditCode: String? = null

    @SerializedName("Remark")
    var remark: String? = null
}
