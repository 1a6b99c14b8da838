/*
 * Room remark request. Both constructor parameters lack defaults, so callers must pass the room
 * code and the remark explicitly, even when either is null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   房间备注
 */
class ReqRoomMsgModel(ctx: Context, roomCode: String?, remark: String?) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = roomCode

    @SerializedName("Remark")
    var remark: String? = remark
}
