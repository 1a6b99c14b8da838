/*
 * Hand card bill totals: TotalAmount and the not-yet-settled NotSettleTotalAmount. Both are
 * nullable Doubles that stay null when their key is missing.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 手牌账单统计 */
class ResHandCardStatisticsModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("TotalAmount")
        var totalAmount: Double? = null

        @SerializedName("NotSettleTotalAmount")
        var notSettleTotalAmount: Double? = null
    }
}
