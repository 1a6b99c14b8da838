package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/** A key offered when opening hand cards; the one checked is opened with them. */
class KeyInfo {
    @SerializedName("Key")
    var key: Int? = null

    var checked: Boolean = false
}
