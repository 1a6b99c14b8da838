/*
 * A Gson-mapped message whose LogOpt carries an audit id, an operation name and an action, each an
 * optional string.
 */
package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

class AuthSocketModel {
    @SerializedName("LogOpt")
    var logOpt: LogOpt? = null

    class LogOpt {
        @SerializedName("AuditId")
        var auditId: String? = null

        @SerializedName("OptName")
        var optName: String? = null

        @SerializedName("OptAction")
        var optAction: String? = null
    }
}
