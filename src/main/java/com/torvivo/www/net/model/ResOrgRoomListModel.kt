/*
 * Room list response. RetData maps to RoomModel entries, and each one may be null.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.RoomModel

class ResOrgRoomListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RoomModel?>? = null
}
