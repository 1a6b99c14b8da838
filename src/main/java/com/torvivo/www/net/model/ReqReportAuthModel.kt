/*
 * Report permission request that pairs a list of person ids with a list of auth codes.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   报表权限
 */
class ReqReportAuthModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("PersonIdList")
    var personIdList: List<String>? = null

    @SerializedName("AuthCodeList")
    var authCodeList: List<String>? = null
}
