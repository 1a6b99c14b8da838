/*
 * Filters the consume list by consume id, room code or hand card code.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   消费列表
 */
class ReqConsumeListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    /**
     * singleRoom and singleHandCard are nullable flags beside the codes, and includeCancelConsume
     * asks for cancelled records too.
     */
    @SerializedName("SingleRoom")
    var singleRoom: Boolean? = null

    @SerializedName("SingleHandCard")
    var singleHandCard: Boolean? = null

    @SerializedName("IncludeCancelConsume")
    var includeCancelConsume: Boolean? = null
}
