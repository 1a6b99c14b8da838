/*
 * Changes the staff member recorded as opening the room, given by operator code, for the
 * settlement in SettleId.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   开房人员
 */
class ReqUpdateOpenRoomPerson(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OpenRoomOptCode")
    var openRoomOptCode: String? = null

    @SerializedName("SettleId")
    var settleId: String? = null
}
