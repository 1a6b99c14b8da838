/*
 * Card-selling performance response. Gson fills retData from the RetData key as
 * RetAnalysePerformanceSellingCardModel.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

class ResAnalysePerformanceSellingCardModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetAnalysePerformanceSellingCardModel? = null
}
