/*
 * Sends a list of badge codes as BlackCodeList, together with the RoomId they apply to.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   使用工牌移除小黑房
 */
class ReqRemoveBlackModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("BlackCodeList")
    var blackCodeList: List<String>? = null

    @SerializedName("RoomId")
    var roomId: String? = null
}
