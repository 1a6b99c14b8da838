/*
 * Extends ReqBaseModel, which is built from a Context, with one Advice text field.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   建议意见反馈
 */
class ReqAdviceModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Advice")
    var advice: String? = null
}
