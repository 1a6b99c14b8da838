package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** A rule for a recharge of the customer's own amount: from recharge on, donate is given. */
class CustomRechargeRuleModel {
    @SerializedName("Recharge")
    var recharge: Double? = null

    @SerializedName("Donate")
    var donate: Double? = null
}
