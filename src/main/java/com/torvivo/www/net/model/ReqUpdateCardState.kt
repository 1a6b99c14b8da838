/*
 * Sets a numeric CardState code for the card named by the inherited Id.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 *   修改卡状态
 */
class ReqUpdateCardState(ctx: Context) : ReqUpdateCard(ctx) {

    @SerializedName("CardState")
    var cardState: Int? = null
}
