/*
 * Request for details of clock hours sold over a time range, filtered by clock types and service
 * categories. As in the other statistics requests, timeChannel is read from the stored key_channel
 * preference at construction.
 */
package com.torvivo.www.net.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.utils.getShp

/**
 *   卖出的钟点详情
 */
class ReqTcSellDetailModel(ctx: Context) : ReqBaseModel(ctx) {

    //统计时间范围
    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    //员工及店铺 排行榜 统计类型
    @SerializedName("ClockTypeList")
    var clockTypeList: MutableList<Int>? = null

    //1 日 2周 3月
    @SerializedName("TimeChannel")
    var timeChannel: Int = 2

    //服务 rule 分类列表
    @SerializedName("ItemCategoryList")
    var itemCategoryList: MutableList<Int>? = null

    /**
     * Keeps 2 when key_channel is absent. The list filters stay null until the caller sets them.
     */
    init {
        val shp = ctx.getShp()
        timeChannel = shp.getInt("key_channel", 2)
    }
}
