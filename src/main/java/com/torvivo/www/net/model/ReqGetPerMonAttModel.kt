/*
 * Monthly attendance query. The month string passed to the constructor becomes the Month field
 * unchanged.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   月度考勤
 */
class ReqGetPerMonAttModel(ctx: Context, month: String?) : ReqBaseModel(ctx) {

    @SerializedName("Month")
    var month: String? = month
}
