/*
 * Request for staff and store ranking statistics over a time range, filtered by clock types and
 * service categories. Its time channel starts from a stored preference, not from the field
 * default.
 */
package com.torvivo.www.net.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.utils.getShp

class ReqPersonTCModel(ctx: Context) : ReqBaseModel(ctx) {

    //统计时间范围
    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    //员工及店铺 排行榜 统计类型
    @SerializedName("ClockTypeList")
    var clockTypeList: List<Int>? = null

    //1 日 2周 3月
    @SerializedName("TimeChannel")
    var timeChannel: Int = 2

    //服务 rule 分类列表
    @SerializedName("ItemCategoryList")
    var itemCategoryList: List<Int>? = null

    @SerializedName("InCludeClockType")
    var inCludeClockType: Boolean? = null

    /**
     * Runs after the property initializers above. It replaces timeChannel's default of 2 with the
     * stored key_channel value, keeping 2 if none is stored, and always sets inCludeClockType to
     * true.
     */
    init {
        val shp = ctx.getShp()
        timeChannel = shp.getInt("key_channel", 2)
        inCludeClockType = true
    }
}
