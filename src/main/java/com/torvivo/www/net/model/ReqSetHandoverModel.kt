/*
 * Cashier shift handover request. It sends a RetCashDataModel under CashData, plus a handover code
 * and a remark.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   收银交班
 */
class ReqSetHandoverModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CashData")
    var cashData: RetCashDataModel? = null

    @SerializedName("HandoverCode")
    var handoverCode: String? = null

    @SerializedName("Remark")
    var remark: String? = null
}
