/*
 * Holds the consumption report's rows as a nullable Items list.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalyseConsumeModel {
    @SerializedName("Items")
    var items: List<AnalyseConsumeModel>? = null
}
