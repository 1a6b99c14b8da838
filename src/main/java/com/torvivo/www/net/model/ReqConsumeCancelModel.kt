/*
 * Cancels one consume record with a reason; settleId is sent alongside as a nullable string.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   退单
 */
class ReqConsumeCancelModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("CancelReason")
    var cancelReason: String? = null

    @SerializedName("SettleId")
    var settleId: String? = null
}
