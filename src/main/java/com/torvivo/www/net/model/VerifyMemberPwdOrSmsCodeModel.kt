/*
 * Gson maps a request or reply body that carries an id, a phone, a numeric type and a code under
 * capitalised JSON keys.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class VerifyMemberPwdOrSmsCodeModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("Type")
    var type: Int? = null

    @SerializedName("Code")
    var code: String? = null
}
