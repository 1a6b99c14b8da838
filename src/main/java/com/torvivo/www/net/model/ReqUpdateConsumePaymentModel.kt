/*
 * Payment request for a consumption settlement. It names the settlement by SettleId and SettleNo
 * and lists its payments as ConsumePaymentModel entries.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   消费单支付
 */
class ReqUpdateConsumePaymentModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("SettleId")
    var settleId: String? = null

    @SerializedName("SettleNo")
    var settleNo: String? = null

    @SerializedName("PayTypeList")
    var payTypeList: List<ConsumePaymentModel>? = null
}
