/*
 * Adjusts a member card's book balance: the total, reality and donate amounts, the payments that
 * settle it, an integral value and a remark, all keyed for JSON by the annotations.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   会员卡 - 账面调整
 */
class ReqCardBalanceOffset(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardId")
    var cardId: String? = null

    @SerializedName("Total")
    var total: Double? = null

    @SerializedName("Reality")
    var reality: Double? = null

    @SerializedName("Donate")
    var donate: Double? = null

    @SerializedName("Payments")
    var payments: List<ReqPaymentModel>? = null

    @SerializedName("Integral")
    var integral: Double? = null

    @SerializedName("Remark")
    var remark: String? = null
}
