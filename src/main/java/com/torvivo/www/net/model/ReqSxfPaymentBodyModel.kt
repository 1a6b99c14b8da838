/*
 * Inner payment body holding a Double amount, an auth code, an order number and a uuid. Unlike
 * ReqFYPaymentModel, the amount here is a Double rather than Int fen.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   随行付 请求内容
 */
class ReqSxfPaymentBodyModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Amt")
    var amt: Double? = null

    @SerializedName("AuthCode")
    var authCode: String? = null

    @SerializedName("OrderNo")
    var orderNo: String? = null

    @SerializedName("SxfUuid")
    var sxfUuid: String? = null
}
