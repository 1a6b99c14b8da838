/*
 * Report permission items, each pairing an AuthCode with its AuthName, read from the RetData list.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 报表权限项 */
class ResAuthConfigModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("AuthCode")
        var authCode: String? = null

        @SerializedName("AuthName")
        var authName: String? = null
    }
}
