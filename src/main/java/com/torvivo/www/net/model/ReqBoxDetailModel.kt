/*
 * Looks up one attendance device by its id, sent under the key Id.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   考勤机详情
 */
class ReqBoxDetailModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null
}
