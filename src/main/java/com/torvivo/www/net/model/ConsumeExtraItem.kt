/*
 * Describes one extra consume line as JSON: item code and quantity, duration, clock type, sex and
 * technician code, the Force flag, a remark, and the sales person's code and name. All fields are
 * nullable.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class ConsumeExtraItem {
    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("Num")
    var num: Double? = null

    @SerializedName("Duration")
    var duration: Int? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("Force")
    var force: Boolean? = null

    @SerializedName("Remark")
    var remark: String? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null
}
