package com.torvivo.www.net.ext

import com.google.gson.annotations.SerializedName

open class ResModel<out T> : ResBaseModel() {
    @SerializedName("RetData")
    val retData: T? = null
}
