/*
 * Today's attendance, one RetData per person: code, name, post, sign-in and sign-out times, and a
 * state name. The times are raw strings that may be null. StateName is a text name, not a numeric
 * code.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 今日考勤: one row a person. */
class ResKqTodayModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    class RetData {
        @SerializedName("PersonCode")
        var personCode: String? = null

        @SerializedName("PersonName")
        var personName: String? = null

        @SerializedName("PostName")
        var postName: String? = null

        @SerializedName("SignInTime")
        var signInTime: String? = null

        @SerializedName("SignOutTime")
        var signOutTime: String? = null

        @SerializedName("StateName")
        var stateName: String? = null
    }
}
