/*
 * Holds grouped rows in Items and a second GroupByModel list named Diffs.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetGroupByModel {
    @SerializedName("Items")
    var items: List<GroupByModel>? = null

    @SerializedName("Diffs")
    var diffs: List<GroupByModel>? = null
}
