/*
 * Internal message list request, filtered by a list of integer message types.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   内部消息列表
 */
class ReqPersonMsgModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("MsgTypeList")
    var msgTypeList: List<Int>? = null
}
