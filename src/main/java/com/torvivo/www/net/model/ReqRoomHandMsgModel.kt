/*
 * Hand card remark request. The constructor's handCode argument fills HandCardCode and remark
 * fills Remark; either may be null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   手牌备注
 */
class ReqRoomHandMsgModel(ctx: Context, handCode: String?, remark: String?) : ReqBaseModel(ctx) {

    @SerializedName("HandCardCode")
    var handCardCode: String? = handCode

    @SerializedName("Remark")
    var remark: String? = remark
}
