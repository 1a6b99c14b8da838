/*
 * Request to send a verification code to a phone number, tagged with the current user's system id.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.CommonContext

/**
 *   获取验证码实体 入参
 */
class ReqSmsSendModel(phone: String? = null) {

    @SerializedName("SysId")
    var sysId: Int = 4

    @SerializedName("Phone")
    var phone: String? = phone

    /**
     * CommonContext.get() may return null. In that case, or when there is no user or no sysId,
     * sysId keeps its default of 4.
     */
    init {
        CommonContext.get()?.apply { sysId = getUser(this)?.sysId ?: 4 }
    }
}
