/*
 * Optional recharge rule request, identified only by its Id.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   自选充值规则
 */
class ReqRechargeRule(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null
}
