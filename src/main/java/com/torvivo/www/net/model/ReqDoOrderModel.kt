/*
 * Order or supplementary-order request. It holds a room code, a salesperson code and name, and a
 * hand card code. It also holds three lists: consume items, extra consume items and dispatches.
 * All of these sit on top of the fields inherited from ReqBaseModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   下单（补单）
 */
class ReqDoOrderModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    /**
     * Each list is sent under its own JSON key and starts as null until a caller assigns it.
     */
    @SerializedName("ConsumeItemList")
    var consumeItemList: List<ConsumeItem>? = null

    @SerializedName("ConsumeExtraItemList")
    var consumeExtraItemList: List<ConsumeExtraItem>? = null

    @SerializedName("DispatchList")
    var dispatchList: List<Dispatch>? = null
}
