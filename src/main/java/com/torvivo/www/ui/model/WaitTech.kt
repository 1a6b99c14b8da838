package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/** An order waiting for a technician (等位), in its priority. */
class WaitTech {
    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("Priority")
    var priority: Int? = null
}
