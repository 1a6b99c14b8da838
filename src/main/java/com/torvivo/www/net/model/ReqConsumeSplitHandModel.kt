/*
 * Moves the listed consume records to a new room and hand card, both named in the same request.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   转单（手牌）
 */
class ReqConsumeSplitHandModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeIdList")
    var consumeIdList: List<String>? = null

    @SerializedName("NewRoomCode")
    var newRoomCode: String? = null

    @SerializedName("NewHandCardCode")
    var newHandCardCode: String? = null
}
