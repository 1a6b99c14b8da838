/*
 * Replaces the item on one consume record with itemId; sex goes with it as a nullable code.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   更换项目
 */
class ReqChangeItemModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("Sex")
    var sex: Int? = null
}
