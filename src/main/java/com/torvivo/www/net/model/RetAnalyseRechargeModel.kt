/*
 * Holds the recharge report's rows as a nullable Items list.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalyseRechargeModel {
    @SerializedName("Items")
    var items: List<AnalyseRechargeModel>? = null
}
