/*
 * Moves the card in the inherited Id to another card type, given by its type Id.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 *   修改卡类型
 */
class ReqUpdateCardType(ctx: Context) : ReqUpdateCard(ctx) {

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null
}
