/*
 * Commission and wage query over a start and end time, in which every constructor argument is
 * optional. Two properties differ from their JSON keys: sortType is sent as OrderBy and present is
 * sent as JsPosts.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   提成工资：selType 分类类型，sortType 排序方式，present 岗位列表
 */
class ReqSortTimeRangeTechModel(ctx: Context, startTime: String? = null, endTime: String? = null, selType: Int? = null, sortType: Int? = null, present: List<String>? = null) : ReqBaseModel(ctx) {

    @SerializedName("StartTime")
    var startTime: String? = startTime

    @SerializedName("EndTime")
    var endTime: String? = endTime

    @SerializedName("SelType")
    var selType: Int? = selType

    @SerializedName("OrderBy")
    var sortType: Int? = sortType

    @SerializedName("JsPosts")
    var present: List<String>? = present
}
