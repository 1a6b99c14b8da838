package com.torvivo.www.net.model.bean

import com.google.gson.annotations.SerializedName

/** 盒子 (device box) of the store. */
class DeviceBox {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Mac")
    var mac: String? = null

    @SerializedName("Name")
    var name: String? = null
}
