/*
 * Reassigns the card's service staff member, sent as OpenId next to the inherited Id.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 *   修改会员卡服务员工
 */
class ReqUpdateCardOPerson(ctx: Context) : ReqUpdateCard(ctx) {

    @SerializedName("OpenId")
    var openId: String? = null
}
