/*
 * A Gson-mapped group of notices: GroupKey holds a room code and a CTime string, and NoticeList
 * holds each consumption id with its item name.
 */
package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

class GoodsNoticeInfo {
    @SerializedName("GroupKey")
    var groupKey: GroupKey? = null

    @SerializedName("NoticeList")
    var noticeList: List<Notice>? = null

    class GroupKey {
        @SerializedName("RoomCode")
        var roomCode: String? = null

        @SerializedName("CTime")
        var cTime: String? = null
    }

    class Notice {
        @SerializedName("ConsumeId")
        var consumeId: String? = null

        @SerializedName("ItemName")
        var itemName: String? = null
    }
}
