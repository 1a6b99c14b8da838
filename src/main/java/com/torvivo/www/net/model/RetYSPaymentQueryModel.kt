/*
 * Holds only the trade status, nested under YsepayResp as in the barcode payment reply.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetYSPaymentQueryModel {
    @SerializedName("YsepayResp")
    var ysepayResp: YsepayResp? = null

    class YsepayResp {
        @SerializedName("TradeStatus")
        var tradeStatus: String? = null
    }
}
