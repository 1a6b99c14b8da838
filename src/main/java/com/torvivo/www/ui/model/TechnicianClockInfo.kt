package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.getTimeRemain

/** One clock (service order) of the current technician, pushed as socket type 8. */
class TechnicianClockInfo {
    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("NoticeId")
    var noticeId: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("ItemCategory")
    var itemCategory: Int? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("State")
    var state: Int? = null

    @SerializedName("Price")
    var price: Double? = null

    @SerializedName("Count")
    var count: Double = 0.0

    @SerializedName("Duration")
    var duration: Int = 0

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    @SerializedName("WaitTime")
    var waitTime: String? = null

    @SerializedName("IsNotice")
    var isNotice: Boolean? = null

    /** Time left until eTime, as getTimeRemain gives it; below zero once the clock runs over. */
    val timeRemain: Long
        get() = eTime.getTimeRemain()
}
