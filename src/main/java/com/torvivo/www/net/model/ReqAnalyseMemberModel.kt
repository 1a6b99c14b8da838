/*
 * Paged request body for a member analysis list. It starts at page 1 with 20 rows, category 1 and
 * sort 0, and filters by card type id, member number, card number or name, time range and silent
 * days. The Context may be omitted, in which case null is passed to ReqBaseModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqAnalyseMemberModel(ctx: Context? = null) : ReqBaseModel(ctx) {
    @SerializedName("PageIndex")
    var pageIndex: Int = 1

    @SerializedName("PageSize")
    var pageSize: Int = 20

    /**
     * Sent under the key Category, not CardType.
     */
    @SerializedName("Category")
    var cardType: Int = 1 /*0年卡 1储值卡 2次卡 */

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    @SerializedName("Number")
    var number: String? = null // 会员号

    @SerializedName("Sort")
    var sort: Int = 0

    @SerializedName("CardNoOrName")
    var cardNoOrName: String? = null

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    @SerializedName("SilentDays")
    var silentDays: String? = null
}
