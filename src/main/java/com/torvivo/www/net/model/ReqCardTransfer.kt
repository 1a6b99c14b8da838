/*
 * Names two cards by sCardId and tCardId, with an amount and an integral value, for a card
 * transfer; type and code are sent beside them.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   会员卡转账
 */
class ReqCardTransfer(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("SCardId")
    var sCardId: String? = null

    @SerializedName("TCardId")
    var tCardId: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    @SerializedName("Integral")
    var integral: Double? = null

    @SerializedName("Type")
    var type: Int? = null

    @SerializedName("Code")
    var code: String? = null
}
