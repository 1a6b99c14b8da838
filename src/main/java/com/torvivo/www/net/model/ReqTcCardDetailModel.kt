/*
 * Request for card detail statistics between STime and ETime. The time channel is taken from a
 * stored preference.
 */
package com.torvivo.www.net.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.utils.getShp

class ReqTcCardDetailModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    //1 日 2周 3月
    @SerializedName("TimeChannel")
    var timeChannel: Int = 2

    /**
     * Runs after the field initializers, so the stored key_channel value replaces the default. The
     * value 2 is used when the key is absent.
     */
    init {
        val shp = ctx.getShp()
        timeChannel = shp.getInt("key_channel", 2)
    }
}
