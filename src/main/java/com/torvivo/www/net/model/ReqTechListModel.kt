/*
 * Technician list request, filtered by one integer SearchType.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   技师列表
 */
class ReqTechListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("SearchType")
    var searchType: Int? = null
}
