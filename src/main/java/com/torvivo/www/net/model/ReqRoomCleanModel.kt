/*
 * Room cleaning request: a room code and an integer RoomOptType, the same two fields as
 * ReqRoomRepairModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   房间清洁
 */
class ReqRoomCleanModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("RoomOptType")
    var roomOptType: Int? = null
}
