/*
 * Response for one device box. RetData wraps a single DeviceBox under the DeviceBox key, and that
 * box may be null.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.model.bean.DeviceBox

class ResBoxDetailModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("DeviceBox")
        var deviceBox: DeviceBox? = null
    }
}
