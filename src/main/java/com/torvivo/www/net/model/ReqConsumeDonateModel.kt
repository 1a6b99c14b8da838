/*
 * Marks every listed consume record as given free or not, using the single donate flag; settleId
 * goes alongside.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   赠送 / 取消赠送
 */
class ReqConsumeDonateModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeIdList")
    var consumeIdList: List<String>? = null

    @SerializedName("Donate")
    var donate: Boolean? = null

    @SerializedName("SettleId")
    var settleId: Boolean? = null
}
