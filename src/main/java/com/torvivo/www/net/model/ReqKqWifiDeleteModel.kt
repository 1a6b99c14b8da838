/*
 * Deletes one attendance Wi-Fi entry, identified only by its Id string.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   考勤wifi删除
 */
class ReqKqWifiDeleteModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null
}
