/*
 * Attendance ranking list request, filtered by department id and an integer selection type.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   考勤排行列表
 */
class ReqRankKqModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DeptId")
    var deptId: String? = null

    @SerializedName("SelType")
    var selType: Int? = null
}
