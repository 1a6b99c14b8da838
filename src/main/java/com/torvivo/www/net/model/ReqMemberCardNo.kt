/*
 * Checks a member card number for duplicates by sending it as CardNo.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   会员卡号是否重复
 */
class ReqMemberCardNo(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardNo")
    var cardNo: String? = null
}
