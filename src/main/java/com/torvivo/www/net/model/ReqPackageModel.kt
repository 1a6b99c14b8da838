package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 *   手动组包 单个套餐
 */
class ReqPackageModel(
    @SerializedName("SetMealId")
    var setMealId: String? = null,
    @SerializedName("Code")
    var code: String? = null,
    @SerializedName("ConsumeIds")
    var consumeIds: List<String>? = null
)
