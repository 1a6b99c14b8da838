/*
 * Adjusts the points on the record identified by id, by the integral value given, with a remark.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   积分调整
 */
class ReqCardIntegralOffset(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Integral")
    var integral: Double? = null

    @SerializedName("Remark")
    var remark: String? = null
}
