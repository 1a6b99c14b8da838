/*
 * Sets the sex code on one consume record; both values are nullable.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   修改性别
 */
class ReqConsumeChangeSex(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null
}
