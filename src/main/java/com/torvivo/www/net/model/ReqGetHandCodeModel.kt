/*
 * Sends a list of hand card codes under HandCardCodeList, alongside the base fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqGetHandCodeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String>? = null
}
