/*
 * Role assignment list request, filtered by a list of role ids and a search string. Both are
 * nullable.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 *   角色分配列表
 */
class ReqPersonRoleModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoleIdList")
    var roleIdList: List<String>? = null

    @SerializedName("SearchValue")
    var searchValue: String? = null
}
