/*
 * Revoke-authorization request that identifies its target by AuditCode and LogOptId, added to the
 * base fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   收回授权
 */
class ReqGrantCancelModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AuditCode")
    var auditCode: String? = null

    @SerializedName("LogOptId")
    var logOptId: String? = null
}
