package com.torvivo.www.socket

import com.google.gson.annotations.SerializedName

/** A local action put on the socket's receive stream (SocketClient.sendInter); code is the action type. */
class AppActionModel {
    @SerializedName("Code")
    var code: Int? = null
}
