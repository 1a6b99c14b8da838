/*
 * Wraps a list of ReqChangeTechModel entries so several room changes go in one request.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   技师转房
 */
class ReqChangeTechListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ChangeTechList")
    var changeTechList: List<ReqChangeTechModel>? = null
}
