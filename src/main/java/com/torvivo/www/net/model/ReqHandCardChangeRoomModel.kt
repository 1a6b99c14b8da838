/*
 * Moves one hand card between rooms, sending the card code together with the source and target
 * room codes on top of the base fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   手牌换房
 */
class ReqHandCardChangeRoomModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("SourceRoomCode")
    var sourceRoomCode: String? = null

    @SerializedName("TargetRoomCode")
    var targetRoomCode: String? = null
}
