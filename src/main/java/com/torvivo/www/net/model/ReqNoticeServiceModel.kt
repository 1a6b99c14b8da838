/*
 * Service notice query. The nullable ShowNoticeDetail flag allows three states: true, false or
 * unset.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   服务通知
 */
class ReqNoticeServiceModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ShowNoticeDetail")
    var showNoticeDetail: Boolean? = null
}
