/*
 * Request that names a member only by UserId, in addition to the base fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqMemberUserId(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("UserId")
    var userId: String? = null
}
