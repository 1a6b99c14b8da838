/*
 * Sets the sales staff credited for the recharge trade in CardTradeId, given as a
 * RechargeSalesModel list.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   更新充值销售人员
 */
class ReqUpdateRechargeSalesModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardTradeId")
    var cardTradeId: String? = null

    @SerializedName("RechargeSalesList")
    var rechargeSalesList: List<RechargeSalesModel>? = null
}
