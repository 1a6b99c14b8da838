/*
 * Holds an id and name pair, both nullable strings.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetManagerTechModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null
}
