/*
 * Transfers several hand cards into one room, given by RoomCode.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   手牌转房
 */
class ReqHandCardTransRoomModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("HandCardCodes")
    var handCardCodes: List<HandCardModel>? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    /**
     * Each card is wrapped in this class, so the list is serialized as objects with a HandCardCode
     * key rather than as bare strings.
     */
    class HandCardModel(
        @SerializedName("HandCardCode")
        var handCardCode: String? = null
    )
}
