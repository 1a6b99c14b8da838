/*
 * Sends the ids of the count tickets to act on, as one list under Ids.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   计次券 失效 / 恢复
 */
class ReqCardTicketOpt(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Ids")
    var ids: List<String>? = null
}
