/*
 * Overnight request for a room. IsNight is a nullable Boolean, so null (unset) is distinct from
 * false.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   过夜
 */
class ReqNightModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("IsNight")
    var isNight: Boolean? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null
}
