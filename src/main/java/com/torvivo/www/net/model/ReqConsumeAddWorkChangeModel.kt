/*
 * Sets or clears the overtime flag on one consume record; both values are sent under their
 * annotated JSON keys.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   修改加班
 */
class ReqConsumeAddWorkChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("IsAddWork")
    var isAddWork: Boolean? = null
}
