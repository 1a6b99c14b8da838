/*
 * Manual package request that wraps a list of ReqPackageModel. Each entry holds a set meal id, a
 * code and a list of consume ids.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   手动组包
 */
class ReqPackageModels(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("SetMeals")
    var setMeals: List<ReqPackageModel>? = null
}
