/*
 * Cancels service notices for the consume records whose ids are listed in ConsumeIdList.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   取消服务通知
 */
class ReqNoticeServiceCancelModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeIdList")
    var consumeIdList: List<String>? = null
}
