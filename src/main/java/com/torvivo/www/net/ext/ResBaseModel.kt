package com.torvivo.www.net.ext

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.showToast

/** The frame of every backend reply: RetCode 0 is success, RetMsg the server's message. */
open class ResBaseModel {
    @SerializedName("RetCode")
    var code: Int? = null

    @SerializedName("RetMsg")
    var msg: String? = null

    fun isSuccess(): Boolean = code == 0

    /** As isSuccess(), and a failure shows the server's message. */
    fun isSuccess(ctx: Context?): Boolean {
        if (!isSuccess()) ctx?.showToast(msg ?: "网络波动，请稍后重试")
        return isSuccess()
    }
}
