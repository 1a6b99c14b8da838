/*
 * Cancels a technician's leave by PersonCode, with a nullable MaxRule flag sent alongside.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   取消休假
 */
class ReqTechXiuJiaCancelModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("PersonCode")
    var personCode: String? = null

    @SerializedName("MaxRule")
    var maxRule: Boolean? = null
}
