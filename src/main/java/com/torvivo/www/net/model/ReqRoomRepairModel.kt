/*
 * Room repair request: a room code and an integer RoomOptType, the same two fields as
 * ReqRoomCleanModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   房间维修
 */
class ReqRoomRepairModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("RoomOptType")
    var roomOptType: Int? = null
}
