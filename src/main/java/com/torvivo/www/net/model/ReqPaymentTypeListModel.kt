/*
 * Payment type list query, filtered by the integer Area passed to the constructor.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqPaymentTypeListModel(ctx: Context, area: Int?) : ReqBaseModel(ctx) {

    @SerializedName("Area")
    var area: Int? = area
}
