/*
 * Marks the card in the inherited Id as overdue or not, with an optional overdue amount.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 *   修改会员卡逾期状态
 */
class ReqUpdateCardOverdue(ctx: Context) : ReqUpdateCard(ctx) {

    @SerializedName("IsOverdue")
    var isOverdue: Boolean? = null

    @SerializedName("OverdueAmount")
    var overdueAmount: Double? = null
}
