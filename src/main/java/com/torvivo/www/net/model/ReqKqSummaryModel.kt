/*
 * Attendance summary by area, filtered by an attendance date string and a department id. Either
 * filter may stay null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   考勤地区统计
 */
class ReqKqSummaryModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AttDate")
    var attDate: String? = null

    @SerializedName("DeptId")
    var deptId: String? = null
}
