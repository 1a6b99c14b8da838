/*
 * Sends one DeviceBox together with optType, which picks among the operations listed in the class
 * comment for that device.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.model.bean.DeviceBox

/**
 *   考勤机 新增 1 / 编辑 2 / 删除 3
 */
class ReqBoxUpdateModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DeviceBox")
    var deviceBox: DeviceBox? = null

    @SerializedName("OptType")
    var optType: Int? = null
}
