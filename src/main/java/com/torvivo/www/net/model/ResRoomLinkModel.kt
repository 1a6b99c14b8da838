/*
 * Gson maps the linked-room reply onto this: RetData lists link groups, each with an id, a name
 * and its room codes, and the list may hold null entries, so callers check each item.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 联房列表: the link groups and their rooms. */
class ResRoomLinkModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RoomLink?>? = null

    class RoomLink {
        @SerializedName("LinkId")
        var linkId: String? = null

        @SerializedName("LinkName")
        var linkName: String? = null

        @SerializedName("RoomCodeList")
        var roomCodeList: List<String>? = null
    }
}
