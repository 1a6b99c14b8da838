/*
 * Checks a member card's password for the given card id; smsVerifCode is sent alongside it under
 * its own key.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   验证会员卡密码
 */
class ReqCardPwdCheckModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardId")
    var cardId: String? = null

    @SerializedName("Password")
    var password: String? = null

    @SerializedName("SmsVerifCode")
    var smsVerifCode: String? = null
}
