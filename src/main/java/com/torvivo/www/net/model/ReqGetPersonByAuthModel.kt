/*
 * Authorization request carrying an auth code, a discount id and three Double amounts. The class
 * is open, so ReqGrantAuthModel reuses all five of these fields and adds an AuthRolePerson.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   获取分销授权
 */
open class ReqGetPersonByAuthModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AuthCode")
    var authCode: String? = null

    @SerializedName("DiscId")
    var discId: String? = null

    @SerializedName("SettleFavourableMoney")
    var settleFavourableMoney: Double? = null

    @SerializedName("SingleDisCount")
    var singleDisCount: Double? = null

    @SerializedName("WholeDisCount")
    var wholeDisCount: Double? = null
}
