/*
 * Changes the clock type of one consume record; itemId is sent with it under its own key.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   修改钟类型
 */
class ReqConsumeClockTypeChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ItemId")
    var itemId: String? = null
}
