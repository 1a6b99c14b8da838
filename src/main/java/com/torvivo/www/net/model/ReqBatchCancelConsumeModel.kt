/*
 * Cancels several consume records at once, listed by their ids, with one reason shared by all of
 * them.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   批量退单
 */
class ReqBatchCancelConsumeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeIds")
    var consumeIds: List<String>? = null

    @SerializedName("CancelReason")
    var cancelReason: String? = null
}
