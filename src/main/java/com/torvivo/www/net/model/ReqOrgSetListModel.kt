/*
 * Business settings list request, selected by an integer DataType, the same single field as
 * ReqMangerTechModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   营业设置
 */
class ReqOrgSetListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DataType")
    var dataType: Int? = null
}
