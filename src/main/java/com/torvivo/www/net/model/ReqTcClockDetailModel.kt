/*
 * Request for clock detail statistics. It holds a time range, a time channel, an optional item id,
 * a service category filter and a flag for whether clock type counts are included. At construction
 * only timeChannel gets a value, read from the stored key_channel preference.
 */
package com.torvivo.www.net.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.utils.getShp

/**
 *   pcard detail（TC页面）
 *
 *   清钟 =1 废钟 = 2 插钟 = 3
 */
class ReqTcClockDetailModel(ctx: Context) : ReqBaseModel(ctx) {

    //统计时间范围
    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    //1 日 2周 3月
    @SerializedName("TimeChannel")
    var timeChannel: Int = 2

    //消费时Id --- rule 如果是消费时
    @SerializedName("ItemId")
    var itemId: String? = null

    //服务 rule 分类列表
    @SerializedName("ItemCategoryList")
    var itemCategoryList: MutableList<Int>? = null

    //是否包含钟点信息---Rule 包含清钟总次数
    @SerializedName("InCludeClockType")
    var inCludeClockType: Boolean? = null

    /**
     * Replaces the default of 2 with the stored key_channel value, keeping 2 when nothing is
     * stored. inCludeClockType stays null unless the caller sets it.
     */
    init {
        val shp = ctx.getShp()
        timeChannel = shp.getInt("key_channel", 2)
    }
}
