/*
 * Seeds the room, item, clock type and consume id from an optional TechnicianClockInfo; the class
 * is open so other clock-up requests share these fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.ui.model.TechnicianClockInfo

/**
 *   技师上钟
 */
open class ReqClockUpBaseModel(ctx: Context, clockInfo: TechnicianClockInfo? = null) : ReqBaseModel(ctx) {

    /**
     * Each field falls back to null when clockInfo is null, and all can be set afterwards since
     * they are var.
     */
    @SerializedName("RoomCode")
    var roomCode: String? = clockInfo?.roomCode

    @SerializedName("ItemCode")
    var itemCode: String? = clockInfo?.itemCode

    @SerializedName("ClockType")
    var clockType: Int? = clockInfo?.clockType

    @SerializedName("ConsumeId")
    var consumeId: String? = clockInfo?.consumeId
}
