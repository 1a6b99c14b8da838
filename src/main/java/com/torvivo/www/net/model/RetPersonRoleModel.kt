/*
 * Gson reads RolePersonList into one RolePerson per assignment, each pairing a person's id, code
 * and name with a role id and name; Id is a field separate from PersonId.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** 角色分配列表: the staff and the role each one holds. */
class RetPersonRoleModel {
    @SerializedName("RolePersonList")
    var rolePersonList: List<RolePerson>? = null

    class RolePerson {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("PersonId")
        var personId: String? = null

        @SerializedName("PersonCode")
        var personCode: String? = null

        @SerializedName("PersonName")
        var personName: String? = null

        @SerializedName("RoleId")
        var roleId: String? = null

        @SerializedName("RoleName")
        var roleName: String? = null
    }
}
