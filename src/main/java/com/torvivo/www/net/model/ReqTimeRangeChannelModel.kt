/*
 * Request body that adds a channel, a post, a clock type and an item-category list to the
 * time-range request.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

open class ReqTimeRangeChannelModel(ctx: Context, sTime: String? = null, eTime: String? = null, channel: Int? = null) : ReqTimeRangModel(ctx, sTime, eTime) {

    /**
     * Set from the constructor's channel argument, so it stays null when the caller passes none.
     */
    @SerializedName("TimeChannel")
    var timeChannel: Int? = channel

    @SerializedName("PostId")
    var postId: String? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ItemCategoryList")
    var itemCategoryList: List<Int>? = null
}
