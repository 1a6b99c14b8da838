/*
 * Gson reads RetData as plain strings, one per report permission the member holds.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 某成员在门店拥有的报表权限 */
class ResPersonReportAuthModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<String>? = null
}
