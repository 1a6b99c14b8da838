package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** The room board's filter options: floors, bed counts and room types. */
class ResRoomTabModel : ResBaseModel() {
    @SerializedName("FloorNumList")
    var floorNumList: List<String>? = null

    @SerializedName("BeltNum")
    var beltNum: List<String>? = null

    @SerializedName("TypeList")
    var typeList: List<String>? = null

    // The first option of each filter, standing for all of them.
    val allFloor: String get() = "全部"
    val allBelt: String get() = "全部"
    val allType: String get() = "全部"
}
