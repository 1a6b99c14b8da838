/*
 * Sends a service call for a room; both fields are filled straight from the constructor arguments,
 * and either may be null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   呼叫服务
 */
class ReqCallServiceModel(ctx: Context, roomCode: String?, type: String?) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = roomCode

    @SerializedName("Type")
    var type: String? = type
}
