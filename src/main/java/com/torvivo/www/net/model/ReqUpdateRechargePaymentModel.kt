/*
 * Payment request for a member recharge order, listing each payment as a RechargePaymentModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   会员充值单支付
 */
class ReqUpdateRechargePaymentModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Payments")
    var payments: List<RechargePaymentModel>? = null
}
