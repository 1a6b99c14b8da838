/*
 * Adds a remark to the member card in Id, sent under the Id and Remark keys.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   添加会员卡备注
 */
class ReqUpdateRemark(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Remark")
    var remark: String? = null
}
