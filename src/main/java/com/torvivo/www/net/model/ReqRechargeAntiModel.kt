/*
 * Reverses a recharge checkout, identified by the card id and that card's trade id.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   充值反结账
 */
class ReqRechargeAntiModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardId")
    var cardId: String? = null

    @SerializedName("CardTradeId")
    var cardTradeId: String? = null
}
