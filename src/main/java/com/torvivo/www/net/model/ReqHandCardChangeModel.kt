/*
 * Hand card swap request carrying the old card code and the new card code, sent as OldHandCardCode
 * and NewHandCardCode.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   换手牌
 */
class ReqHandCardChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OldHandCardCode")
    var oldHandCardCode: String? = null

    @SerializedName("NewHandCardCode")
    var newHandCardCode: String? = null
}
