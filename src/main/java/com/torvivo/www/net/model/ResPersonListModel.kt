/*
 * Holds a reply whose RetData is a list of RetDataPerson staff records.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

class ResPersonListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetDataPerson>? = null
}
