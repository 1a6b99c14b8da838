/*
 * Holds a reply whose RetData lists store-settings records shaped like ResOrgSetModel.RetData.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

class ResOrgSetListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<ResOrgSetModel.RetData>? = null
}
