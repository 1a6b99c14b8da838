/*
 * Looks up an attendance device by MAC address; nettyDeviceBox is a nullable flag sent beside it.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   根据mac地址获取考勤机信息
 */
class ReqBoxDeviceMacModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Mac")
    var mac: String? = null

    @SerializedName("NettyDeviceBox")
    var nettyDeviceBox: Boolean? = null
}
