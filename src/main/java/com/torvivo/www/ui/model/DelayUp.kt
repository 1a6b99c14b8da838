/*
 * A Gson-mapped record of a room code, an item name and a technician code, with an integer
 * WaitTime; every field may be null.
 */
package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

class DelayUp {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("WaitTime")
    var waitTime: Int? = null
}
