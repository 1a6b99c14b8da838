package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 项目列表, or the items one technician can do. */
class ResPersonItemListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<PersonItem?>? = null
}
