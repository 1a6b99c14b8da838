/*
 * Maps one sales line from JSON: item category and clock type codes, item name, room and hand-card
 * codes, CTime text, and turnover, income and commission amounts. Every field is nullable with no
 * other default.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class CommissionSalesDetailModel {
    @SerializedName("ItemCategory")
    var itemCategory: Int? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("CTime")
    var cTime: String? = null

    @SerializedName("Turnover")
    var turnover: Double? = null

    @SerializedName("Income")
    var income: Double? = null

    @SerializedName("Commission")
    var commission: Double? = null
}
