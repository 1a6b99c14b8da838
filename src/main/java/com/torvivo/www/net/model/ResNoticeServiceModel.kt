package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.GoodsNoticeInfo

/** 服务通知: the goods to bring, grouped by room. */
class ResNoticeServiceModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<GoodsNoticeInfo>? = null
}
