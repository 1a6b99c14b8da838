/*
 * Marks service notices as done for the listed consume ids, and also sends a ServerId string.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   完成服务通知
 */
class ReqNoticeServiceDoneModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeIdList")
    var consumeIdList: List<String>? = null

    @SerializedName("ServerId")
    var serverId: String? = null
}
