/*
 * Sends one room code and a list of hand card codes so they can be grouped together automatically.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   自动组包
 */
class ReqAutomaticGPackage(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String>? = null
}
