/*
 * Changes a member password for UserId. It sends the new password, its confirmation and a code,
 * and Type is sent as a plain Int.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   修改会员密码
 */
class ReqUpdateMemberPwd(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("UserId")
    var userId: String? = null

    @SerializedName("Type")
    var type: Int? = null

    @SerializedName("NewPwd")
    var newPwd: String? = null

    @SerializedName("ConfirmPwd")
    var confirmPwd: String? = null

    @SerializedName("Code")
    var code: String? = null
}
