package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   联牌: the hand cards that make up one link group.
 */
class ReqHandCardLinkModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String>? = null
}
