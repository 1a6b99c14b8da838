/*
 * Saves base person data. It sends an integer OptType, the person as a RetDataPerson, and a list
 * of that type's nested Item entries.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   保存基础数据人员信息
 */
class ReqSavePersonModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OptType")
    var optType: Int? = null

    @SerializedName("Model")
    var model: RetDataPerson? = null

    @SerializedName("Item")
    var item: List<RetDataPerson.Item>? = null
}
