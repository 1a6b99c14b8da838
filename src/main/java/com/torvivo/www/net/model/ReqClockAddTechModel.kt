/*
 * Adds clock time to one consume record by num, a Double, so fractional amounts can be sent.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   技师加钟
 */
class ReqClockAddTechModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("Num")
    var num: Double? = null
}
