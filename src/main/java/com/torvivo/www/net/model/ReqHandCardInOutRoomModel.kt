/*
 * Moves a hand card into or out of a room. It sends the room code, the card code, the previous
 * room code and an integer direction.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   手牌进出房（1 进 2 出）
 */
class ReqHandCardInOutRoomModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("OldRoomCode")
    var oldRoomCode: String? = null

    @SerializedName("InOutRoomType")
    var inOutRoomType: Int? = null
}
