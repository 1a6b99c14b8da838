/*
 * Holds the member report's rows as a nullable Items list.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalyseMemberInfoModel {
    @SerializedName("Items")
    var items: List<AnalyseMemberInfoModel>? = null
}
