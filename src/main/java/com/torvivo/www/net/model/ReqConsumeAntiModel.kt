/*
 * Reverses a settlement by settleId, with the room code and the hand card code sent beside it.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   消费反结账
 */
class ReqConsumeAntiModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("SettleId")
    var settleId: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null
}
