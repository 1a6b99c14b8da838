/*
 * Checks an SMS verification code by pairing the phone number with the code that was entered.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   校验短信验证码
 */
class ReqVerifyEmsCode(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("VerifyCode")
    var verifyCode: String? = null
}
