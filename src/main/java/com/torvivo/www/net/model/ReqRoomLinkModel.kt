package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   联房: the rooms that make up the link group (a new group when LinkId is null).
 */
class ReqRoomLinkModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("LinkId")
    var linkId: String? = null

    @SerializedName("RoomCodeList")
    var roomCodeList: List<String>? = null
}
