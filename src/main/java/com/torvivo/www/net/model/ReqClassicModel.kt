/*
 * Request body that adds a nullable department id, sent as DeptId, to the base request fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqClassicModel(ctx: Context) : ReqBaseModel(ctx) {
    @SerializedName("DeptId")
    var deptId: Int? = null
}
