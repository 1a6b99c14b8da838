/*
 * Holds a request body of phone, password and verification code. Its SysId is 4 unless the current
 * context yields a stored user, whose sysId then replaces it.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.CommonContext

class ReqPassWordVerifyModel(
    @SerializedName("Phone")
    var phone: String? = null,
    @SerializedName("Password")
    var password: String?,
    @SerializedName("VerifCode")
    var code: String? = null
) {
    @SerializedName("SysId")
    var sysId: Int = 4

    /**
     * Both the context and the user may be null. In either case sysId keeps its default of 4.
     */
    init {
        val context = CommonContext.get()
        if (context != null) {
            val mUser: ResUserBeanModel? = getUser(context)
            if (mUser != null) {
                sysId = mUser.sysId
            }
        }

    }
}
