/*
 * Describes one dispatch line as JSON: item code and itemNum, a Float here unlike the Double
 * quantities elsewhere, clock type, sex, technician and hand-card codes, Force, and the sales
 * person's code and name.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class Dispatch {
    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("ItemNum")
    var itemNum: Float? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("Force")
    var force: Boolean? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null
}
