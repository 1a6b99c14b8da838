/*
 * Sends one card type id, copied from the constructor argument and possibly null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqCardTypeChargeModel(ctx: Context, typeId: String?) : ReqBaseModel(ctx) {

    @SerializedName("CardTypeId")
    var cardTypeId: String? = typeId
}
