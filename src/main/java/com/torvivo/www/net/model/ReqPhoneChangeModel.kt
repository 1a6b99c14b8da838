/*
 * Phone change request. The constructor's code argument is serialized under the key VerifCode, so
 * the Kotlin name and the JSON key differ.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   更换手机号
 */
class ReqPhoneChangeModel(ctx: Context, code: String?, phone: String?) : ReqBaseModel(ctx) {

    @SerializedName("VerifCode")
    var code: String? = code

    @SerializedName("Phone")
    var phone: String? = phone
}
