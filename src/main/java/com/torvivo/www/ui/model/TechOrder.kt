/*
 * Holds the reply's WaitTechList as Gson reads it; the list stays null when the reply lacks that
 * field.
 */
package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

class TechOrder {
    @SerializedName("WaitTechList")
    var waitTechList: List<WaitTech>? = null
}
