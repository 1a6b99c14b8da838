/*
 * Moves the listed consume records into the room named by roomCode, in one request.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   转单（房间）
 */
class ReqConsumeSplitModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeIdList")
    var consumeIdList: List<String>? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null
}
