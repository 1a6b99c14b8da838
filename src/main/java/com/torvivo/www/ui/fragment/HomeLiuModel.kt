/*
 * The passenger-attendance reply: its RetData pairs a Passenger string with an integer Attendance
 * count.
 */
package com.torvivo.www.ui.fragment

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

class HomeLiuModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: HomeLiuBean = HomeLiuBean("", 0)

    data class HomeLiuBean(
        @SerializedName("Passenger")
        val passenger: String,
        @SerializedName("Attendance")
        val attendance: Int
    )
}
