/*
 * Technician leave request carrying a person code, start and end time strings, and a remark.
 * ReqPersonHolidayModel is a typealias of this class, so any change here affects both names.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   技师休假
 */
class ReqHolidaysModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("PersonCode")
    var personCode: String? = null

    @SerializedName("StartTime")
    var startTime: String? = null

    @SerializedName("EndTime")
    var endTime: String? = null

    @SerializedName("Remark")
    var remark: String? = null
}
