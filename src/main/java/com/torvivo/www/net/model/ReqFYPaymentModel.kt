/*
 * Payment request that carries an auth code, an amount, a merchant order number, a trade number
 * and an order type.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   富友 发起支付 / 支付结果（orderAmt 单位为分）
 */
class ReqFYPaymentModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AuthCode")
    var authCode: String? = null

    /**
     * The amount is an Int in fen, so 12.50 yuan is sent as 1250. The Int type caps the amount at
     * 2147483647 fen, about 21.47 million yuan.
     */
    @SerializedName("OrderAmt")
    var orderAmt: Int? = null

    @SerializedName("MchntOrderNo")
    var mchntOrderNo: String? = null

    @SerializedName("TradeNo")
    var tradeNo: String? = null

    @SerializedName("OrderType")
    var orderType: String? = null
}
