/*
 * Sends a room code to end a technician's clock, with forceDown as a nullable flag.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.ui.model.TechnicianClockInfo

/**
 *   技师下钟
 */
class ReqClockDown(ctx: Context, clockInfo: TechnicianClockInfo? = null) : ReqBaseModel(ctx) {

    /**
     * Copied from clockInfo when one is given; with no clockInfo it starts as null.
     */
    @SerializedName("RoomCode")
    var roomCode: String? = clockInfo?.roomCode

    @SerializedName("ForceDown")
    var forceDown: Boolean? = null
}
