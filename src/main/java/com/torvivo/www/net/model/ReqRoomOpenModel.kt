/*
 * Request to open a room door lock. It identifies the room, the person and the hand card by code,
 * and every field starts null.
 */
package com.torvivo.www.net.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   房间门锁
 */
class ReqRoomOpenModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("PersonCode")
    var personCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null
}
