/*
 * Verifies a member's identity by SMS code or member password, with one
 * VerifyMemberPwdOrSmsCodeModel entry per user.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   根据短信验证码或会员密码核实会员身份
 */
class ReqVerifyMemberPwdOrSmsCode(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Users")
    var users: List<VerifyMemberPwdOrSmsCodeModel>? = null
}
