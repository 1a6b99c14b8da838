/*
 * A Gson-mapped record of a room code, item name, technician code and class name, with an integer
 * CountDown. IsAppointment defaults to false when the JSON lacks it, while IsCircleCard is a
 * nullable Int.
 */
package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

class FastDown {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("ClassName")
    var className: String? = null

    @SerializedName("CountDown")
    var countDown: Int? = null

    @SerializedName("IsAppointment")
    var isAppointment: Boolean = false

    @SerializedName("IsCircleCard")
    var isCircleCard: Int? = null
}
