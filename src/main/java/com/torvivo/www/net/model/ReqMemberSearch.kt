/*
 * Both fields are nullable, so an unset search type or search value stays null rather than taking
 * a default.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   搜索会员卡：key 为搜索类型，value 为搜索内容
 */
class ReqMemberSearch(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Key")
    var key: Int? = null

    @SerializedName("Value")
    var value: String? = null
}
