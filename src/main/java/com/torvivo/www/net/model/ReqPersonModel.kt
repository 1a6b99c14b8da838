/*
 * Request body with a person code, data type and department id, sent as JSON under the names given
 * in @SerializedName.
 */
package com.torvivo.www.net.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqPersonModel(ctx: Context) : ReqBaseModel(ctx) {

    /**
     * Defaults to the id from getUser(ctx), and is null when that call yields no user.
     */
    @SerializedName("PersonCode")
    var personCode: String? = getUser(ctx)?.id

    @SerializedName("DataType")
    var dataType: Int? = null

    @SerializedName("DeptId")
    var deptId: Int? = null

}
