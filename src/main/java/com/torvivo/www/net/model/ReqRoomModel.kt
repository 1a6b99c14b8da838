/*
 * Identifies a room by code, by id, or by both. Each constructor parameter defaults to null, so
 * callers may pass only one.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqRoomModel(ctx: Context, roomCode: String? = null, roomId: String? = null) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = roomCode

    @SerializedName("RoomId")
    var roomId: String? = roomId
}
