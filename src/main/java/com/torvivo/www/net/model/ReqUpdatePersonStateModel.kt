/*
 * Updates an employee's state through a numeric OptType. It also carries a flag that cancels the
 * holiday maximum rule, and a remark.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   更新员工状态
 */
class ReqUpdatePersonStateModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OptType")
    var optType: Int? = null

    @SerializedName("CancelHolidayMaxRule")
    var cancelHolidayMaxRule: Boolean? = null

    @SerializedName("Remark")
    var remark: String? = null
}
