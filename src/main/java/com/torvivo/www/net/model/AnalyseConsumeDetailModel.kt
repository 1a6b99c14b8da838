/*
 * Gson fills ItemName, TechCode and Amount from JSON; a key missing from the reply leaves its
 * field null.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** A line of a settled bill. */
class AnalyseConsumeDetailModel {
    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("Amount")
    var amount: Double? = null
}
