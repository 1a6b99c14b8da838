/*
 * Sets a new card number for the card named by the inherited Id.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 *   修改卡号
 */
class ReqUpdateCardNo(ctx: Context) : ReqUpdateCard(ctx) {

    @SerializedName("No")
    var no: String? = null
}
