/*
 * Base request for member-card operations. It carries the Id of the target card, and each
 * single-field card update request extends it.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   会员卡操作（解锁）
 */
open class ReqUpdateCard(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null
}
