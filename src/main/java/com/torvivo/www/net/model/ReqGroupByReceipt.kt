/*
 * Group-buy redemption request. It holds item and consume ids, a receipt code with an integer
 * receipt type, and an integer clock type. It also holds a differing item id, a config id, a
 * Double price difference and a platform id. All nine fields are nullable and start as null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   团购核销 / 确认消耗
 */
class ReqGroupByReceipt(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ReceiptCode")
    var receiptCode: String? = null

    @SerializedName("ReceiptType")
    var receiptType: Int? = null

    @SerializedName("DiffItemId")
    var diffItemId: String? = null

    @SerializedName("ConfigId")
    var configId: String? = null

    @SerializedName("DiffPrice")
    var diffPrice: Double? = null

    @SerializedName("PlatformId")
    var platformId: String? = null
}
