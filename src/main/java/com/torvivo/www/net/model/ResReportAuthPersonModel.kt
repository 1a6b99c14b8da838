/*
 * Gson maps the report-permission members reply onto this: RetData lists members, each with its
 * person id, name and code as nullable strings.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 报表权限成员 */
class ResReportAuthPersonModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("PersonId")
        var personId: String? = null

        @SerializedName("PersonName")
        var personName: String? = null

        @SerializedName("PersonCode")
        var personCode: String? = null
    }
}
