/*
 * Organization switch request that sends a phone number and a password alongside the base fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   切换组织
 */
class ReqLoginSwitchModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("Password")
    var password: String? = null
}
