/*
 * Sends a notice about one consume record being moved, naming it by consumeId and the room by
 * roomId.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   转单通知
 */
class ReqConsumeTransNotice(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("RoomId")
    var roomId: String? = null
}
