/*
 * Lists device boxes inside RetData. Both the list and its entries are nullable, so callers must
 * skip nulls.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.model.bean.DeviceBox

class ResBoxListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("DeviceBoxList")
        var deviceBoxList: List<DeviceBox?>? = null
    }
}
