/*
 * Changes card expiry. It adds an Ids list and a DelayTime string to the Id it inherits.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 *   修改卡有效期
 */
class ReqUpdateCardExpireTime(ctx: Context) : ReqUpdateCard(ctx) {

    @SerializedName("Ids")
    var ids: List<String>? = null

    @SerializedName("DelayTime")
    var delayTime: String? = null
}
