/*
 * Changes the technician on one consume record, identified together with its room and item codes,
 * to newTechCode.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   换技师：isCircle 是否顺承（否为指定），forceChange 是否确认
 */
class ReqConsumeChangeTechModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    /**
     * Carries the code of the technician to switch to; the record's current technician is not
     * named here.
     */
    @SerializedName("NewTechCode")
    var newTechCode: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("IsCircle")
    var isCircle: Boolean? = null

    @SerializedName("ForceChange")
    var forceChange: Boolean? = null
}
