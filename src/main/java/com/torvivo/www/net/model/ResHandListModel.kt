package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 手牌列表 with each card's linked cards. */
class ResHandListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData?>? = null

    class RetData {
        @SerializedName("Code")
        var code: String? = null

        @SerializedName("IsLink")
        var isLink: Boolean? = null

        // comma separated hand card codes
        @SerializedName("LinkHandCardCodeList")
        var linkHandCardCodeList: String? = null
    }
}
