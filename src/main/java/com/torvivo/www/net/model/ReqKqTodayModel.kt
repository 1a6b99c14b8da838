/*
 * Today's attendance list request: the same date and department fields as ReqKqSummaryModel, plus
 * a PostId.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   今日考勤列表
 */
class ReqKqTodayModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AttDate")
    var attDate: String? = null

    @SerializedName("DeptId")
    var deptId: String? = null

    @SerializedName("PostId")
    var postId: String? = null
}
