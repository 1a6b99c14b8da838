/*
 * Asks for a verification code for the phone number given to the constructor.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqVerifyCodeModel(ctx: Context, phone: String?) : ReqBaseModel(ctx) {

    @SerializedName("Phone")
    var phone: String? = phone
}
