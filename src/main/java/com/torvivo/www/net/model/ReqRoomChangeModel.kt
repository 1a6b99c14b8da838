/*
 * Room change request that sends the room being left and the room being entered.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   换房
 */
class ReqRoomChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("NewRoomCode")
    var newRoomCode: String? = null

    @SerializedName("OldRoomCode")
    var oldRoomCode: String? = null
}
