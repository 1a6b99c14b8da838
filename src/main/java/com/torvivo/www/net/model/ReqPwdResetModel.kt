/*
 * Password change request that sends the old and new passwords as OldPwd and NewPwd.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   密码重置
 */
class ReqPwdResetModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OldPwd")
    var oldPwd: String? = null

    @SerializedName("NewPwd")
    var newPwd: String? = null
}
