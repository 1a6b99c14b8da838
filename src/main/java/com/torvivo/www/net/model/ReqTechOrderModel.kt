/*
 * Reorders waiting technicians by sending a list of WaitTech, a model from the UI package, as
 * ConsumePriorityList.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.ui.model.WaitTech

/**
 *   等待技师排序
 */
class ReqTechOrderModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumePriorityList")
    var consumePriorityList: List<WaitTech>? = null
}
