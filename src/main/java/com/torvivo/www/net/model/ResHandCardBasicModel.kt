/*
 * Hand card base data: the area list and the type list used as board filters, each entry an Id
 * plus a name. Unlike the other responses here, it does not extend ResBaseModel, so it carries
 * only these two keys.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * 手牌基础数据: the areas and types the hand-card board filters by.
 */
class ResHandCardBasicModel {
    @SerializedName("HandCardAreaList")
    var handCardAreaList: List<HandCardArea>? = null

    @SerializedName("HandCardTypeList")
    var handCardTypeList: List<HandCardType>? = null

    class HandCardArea {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("AreaName")
        var areaName: String? = null
    }

    class HandCardType {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("Name")
        var name: String? = null
    }
}
