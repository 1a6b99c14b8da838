/*
 * Sets a new unit price on one consume record; the price is a nullable Double.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   修改单价
 */
class ReqConsumePriceChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("Price")
    var price: Double? = null
}
