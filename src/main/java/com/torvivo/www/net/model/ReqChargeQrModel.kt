/*
 * Nests the fee, the pay type and the operation type under a single Model key.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqChargeQrModel(ctx: Context) : ReqBaseModel(ctx) {

    /**
     * Starts as an empty Model, so callers can set its fields without a null check.
     */
    @SerializedName("Model")
    var model: Model = Model()

    class Model {

        @SerializedName("TotalFee")
        var totalFee: Double? = null

        @SerializedName("PayType")
        var payType: Int? = null

        @SerializedName("OptType")
        var optType: Int? = null
    }
}
