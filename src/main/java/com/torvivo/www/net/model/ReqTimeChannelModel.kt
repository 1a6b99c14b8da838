/*
 * Query that carries only an integer TimeChannel, supplied at construction.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqTimeChannelModel(ctx: Context, timeChannel: Int?) : ReqBaseModel(ctx) {

    @SerializedName("TimeChannel")
    var timeChannel: Int? = timeChannel
}
