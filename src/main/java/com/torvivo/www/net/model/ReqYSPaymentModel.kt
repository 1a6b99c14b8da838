/*
 * 银盛 payment request, used both to start a payment and to query its result. It carries the amount,
 * the AuthCode, the OutTradeNo and TradeNo order numbers, and the ShopDate string.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   银盛 发起支付 / 支付结果
 */
class ReqYSPaymentModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Amount")
    var amount: Double? = null

    @SerializedName("AuthCode")
    var authCode: String? = null

    @SerializedName("OutTradeNo")
    var outTradeNo: String? = null

    @SerializedName("ShopDate")
    var shopDate: String? = null

    @SerializedName("TradeNo")
    var tradeNo: String? = null
}
