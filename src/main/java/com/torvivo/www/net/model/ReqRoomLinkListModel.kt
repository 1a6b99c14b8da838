/*
 * Linked room list query carrying a room code and a link id, either of which may stay null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   联房列表
 */
class ReqRoomLinkListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("LinkId")
    var linkId: String? = null
}
