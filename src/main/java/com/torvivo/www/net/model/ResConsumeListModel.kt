package com.torvivo.www.net.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 消费列表 of a room or hand card: its remark and the consumption lines.
 */
class ResConsumeListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("RoomRemark")
        var roomRemark: String? = null

        @SerializedName("ConsumeList")
        var consumeList: List<Consume?>? = null

        class Consume : MultiItemEntity {
            @SerializedName("ConsumeId")
            var consumeId: String? = null

            @SerializedName("ItemId")
            var itemId: String? = null

            @SerializedName("ItemName")
            var itemName: String? = null

            @SerializedName("ItemCategory")
            var itemCategory: Int? = null // 3 商品, 4 套餐

            @SerializedName("MealGroupId")
            var mealGroupId: String? = null

            @SerializedName("RoomCode")
            var roomCode: String? = null

            @SerializedName("HandCardCode")
            var handCardCode: String? = null

            @SerializedName("TechCode")
            var techCode: String? = null

            @SerializedName("TechSex")
            var techSex: Int? = null

            @SerializedName("ClockType")
            var clockType: Int? = null

            @SerializedName("ClockName")
            var clockName: String? = null

            @SerializedName("Price")
            var price: Double? = null

            @SerializedName("Discount")
            var discount: Double? = null

            @SerializedName("FavDeductionAmount")
            var favDeductionAmount: Double? = null

            // yyyy-MM-dd HH:mm:ss
            @SerializedName("CTime")
            var cTime: String? = null

            @SerializedName("IsCancel")
            var isCancel: Boolean = false

            @SerializedName("IsSettle")
            var isSettle: Boolean = false

            // the group-buy coupon used on the line, if any
            @SerializedName("CouponGroupId")
            var couponGroupId: String? = null

            // List state: the voucher or count card chosen for this line, a package's own lines,
            // the last line of a package, and -1 for the hand-card header row.
            var sFav: ConsumeFavModel? = null
            var packageItems: List<Consume>? = null
            var packageLastIndex: Boolean = false
            override var itemType: Int = 0

            // 应付: the price after the line's discount rate
            fun realAmount(): Double = (price ?: 0.0) * (discount ?: 1.0)
        }
    }
}
