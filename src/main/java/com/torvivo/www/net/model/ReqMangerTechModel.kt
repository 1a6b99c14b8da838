/*
 * Adds a single integer DataType to the base fields.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqMangerTechModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DataType")
    var dataType: Int? = null
}
