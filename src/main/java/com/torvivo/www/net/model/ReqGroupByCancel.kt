/*
 * Undoes a group-buy redemption, identified by item id, consume id and coupon group id. All three
 * are nullable strings that default to null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   撤销团购核销
 */
class ReqGroupByCancel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("CouponGroupId")
    var couponGroupId: String? = null
}
