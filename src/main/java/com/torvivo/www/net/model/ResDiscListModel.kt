/*
 * Discount plans as Id and Name. Each has AllowUseDisc, a nullable flag that stays null when the
 * key is absent.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 折扣方案 */
class ResDiscListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("Name")
        var name: String? = null

        @SerializedName("AllowUseDisc")
        var allowUseDisc: Boolean? = null
    }
}
