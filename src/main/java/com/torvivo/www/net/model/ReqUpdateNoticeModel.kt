/*
 * Sets the state of the notice in NoticeId to the numeric NoticeState.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   更新提醒
 */
class ReqUpdateNoticeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("NoticeId")
    var noticeId: String? = null

    @SerializedName("NoticeState")
    var noticeState: Int? = null
}
