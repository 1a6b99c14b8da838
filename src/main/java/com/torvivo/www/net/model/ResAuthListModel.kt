/*
 * Gson target for authorization requests. Each RetData is one logged operation with its LogOptId,
 * operator, authorization name, content, numeric audit state, creation time and remark.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 授权列表: the requests for an authorization the user may grant. */
class ResAuthListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("LogOptId")
        var logOptId: String? = null

        @SerializedName("OptName")
        var optName: String? = null

        @SerializedName("AuthName")
        var authName: String? = null

        @SerializedName("Content")
        var content: String? = null

        /** 0 待审核, 1 已同意, 2 已拒绝 */
        @SerializedName("AuditState")
        var auditState: Int? = null

        /**
         * Kept as the raw string from the response.
         */
        @SerializedName("CTime")
        var cTime: String? = null

        @SerializedName("Remark")
        var remark: String? = null
    }
}
