/*
 * Sends a card type id with a detail flag; both are nullable and keyed for JSON by the
 * annotations.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqChargeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Detail")
    var detail: Boolean? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null
}
