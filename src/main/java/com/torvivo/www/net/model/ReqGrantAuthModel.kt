/*
 * Inherits the five authorization fields and the base fields, and adds AuthRolePerson.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 *   申请授权
 */
class ReqGrantAuthModel(ctx: Context) : ReqGetPersonByAuthModel(ctx) {

    @SerializedName("AuthRolePerson")
    var authRolePerson: AuthRolePerson? = null
}
