/*
 * Card types as Id and Name, each with a local selection flag.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 会员卡类型 */
class ResCardTypeListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("Name")
        var name: String? = null

        /**
         * Has no SerializedName and is used as local selection state. It starts false unless the
         * JSON has a checked key.
         */
        var checked: Boolean = false
    }
}
