/*
 * Item list request. The vararg categories become ItemCategoryList, so passing no categories sends
 * an empty list rather than null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   项目列表
 */
class ReqPersonItemModel(ctx: Context, vararg category: Int) : ReqBaseModel(ctx) {

    @SerializedName("ItemCategoryList")
    var itemCategoryList: List<Int>? = category.toList()
}
