/*
 * Sets a new start time for one consume record, sent as a string under StartTime.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   修改上钟时间
 */
class ReqConsumeClockTimeChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("StartTime")
    var startTime: String? = null
}
