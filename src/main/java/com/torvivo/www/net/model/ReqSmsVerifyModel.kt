/*
 * Request to check a verification code for a phone number. Like the send request, it carries the
 * current user's system id.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.CommonContext

/**
 *   验证 验证码
 */
class ReqSmsVerifyModel(phone: String? = null, code: String? = null) {

    @SerializedName("SysId")
    var sysId: Int = 4

    @SerializedName("Phone")
    var phone: String? = phone

    /**
     * Sent under the JSON key VerifCode, even though the Kotlin property is named code.
     */
    @SerializedName("VerifCode")
    var code: String? = code

    /**
     * With no context, no user or no sysId, sysId stays at 4.
     */
    init {
        CommonContext.get()?.apply { sysId = getUser(this)?.sysId ?: 4 }
    }
}
