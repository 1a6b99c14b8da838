/*
 * Hand card code list response. RetData maps to HandCardInfo entries, and any of them may be null.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.HandCardInfo

class ResGetHandCodeListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<HandCardInfo?>? = null
}
