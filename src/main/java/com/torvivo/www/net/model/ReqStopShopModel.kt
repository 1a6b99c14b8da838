/*
 * Store stop toggle that sends a nullable On flag with the base fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   一键停店
 */
class ReqStopShopModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("On")
    var on: Boolean? = null
}
