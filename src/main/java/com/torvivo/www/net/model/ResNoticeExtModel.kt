/*
 * Clock reminder response. RetData maps to a list of AdditionalNoticeInfo entries.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.AdditionalNoticeInfo

/** 上钟提示: the clocks added to rooms. */
class ResNoticeExtModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<AdditionalNoticeInfo>? = null
}
