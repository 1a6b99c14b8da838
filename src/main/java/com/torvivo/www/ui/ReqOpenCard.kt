package com.torvivo.www.ui

import com.google.gson.annotations.SerializedName
import com.torvivo.www.App
import com.torvivo.www.net.send

/**
 * 手牌进房 over the socket: the card and the room are sent as the data of a frame of type
 * requestType; saveOk runs the block once the frame is sent.
 */
class ReqOpenCard {
    @SerializedName("HandCardCode")
    var hand_card_code: String? = null

    @SerializedName("RoomCode")
    var room_code: String? = null

    @Transient
    var requestType: Int = 0

    fun saveOk(block: () -> Unit) {
        if (App.instance?.socketClient?.send(requestType, this) == true) block()
    }
}
