/*
 * Holds an id and name; checked is local selection state starting false.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetClassicModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    var checked: Boolean = false
}
