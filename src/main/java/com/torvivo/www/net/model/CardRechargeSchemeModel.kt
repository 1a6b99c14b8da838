package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** A stored card's recharge scheme: pay recharge, get donate on top. */
class CardRechargeSchemeModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Recharge")
    var recharge: Double? = null

    @SerializedName("Donate")
    var donate: Double? = null
}
