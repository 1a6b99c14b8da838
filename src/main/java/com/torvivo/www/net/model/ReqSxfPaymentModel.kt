/*
 * Wraps one ReqSxfPaymentBodyModel under ReqData. Both the outer and inner objects extend
 * ReqBaseModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   随行付 发起支付 / 支付结果
 */
class ReqSxfPaymentModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ReqData")
    var reqData: ReqSxfPaymentBodyModel? = null
}
