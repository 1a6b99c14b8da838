/*
 * Operation record list request, filtered by one integer OptType.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   操作记录
 */
class ReqOptRecListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OptType")
    var optType: Int? = null
}
