/*
 * Sets a new count for one consume record; count is a Double, so it need not be a whole number.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   修改数量
 */
class ReqConsumeCountChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("Count")
    var count: Double? = null
}
