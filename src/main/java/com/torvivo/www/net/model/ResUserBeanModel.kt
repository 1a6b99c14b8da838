package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The logged-in user that login and loginSwitch return and the store keeps.
 */
class ResUserBeanModel {
    @SerializedName("Id")
    var id: String = ""

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("Password")
    var password: String? = null

    @SerializedName("Sex")
    var sex: Int? = null // 0 女, 1 男

    @SerializedName("SysId")
    var sysId: Int = 4

    @SerializedName("OrgId")
    var orgId: String = ""

    @SerializedName("OrgName")
    var orgName: String? = null

    @SerializedName("RoleId")
    var roleId: String? = null

    @SerializedName("PostName")
    var postName: String? = null

    @SerializedName("IsTech")
    var isTech: Boolean? = null

    @SerializedName("IsSys")
    var isSys: Boolean = false

    // 营业日起始时间, HH:mm:ss
    @SerializedName("WorkTimeStart")
    var workTimeStart: String? = null

    // 起钟后多少分钟内不能换项目
    @SerializedName("ChangeItemDuration")
    var changeItemDuration: Int = 0

    @SerializedName("AllowOrgList")
    var allowOrgList: List<AllowOrg>? = null

    @SerializedName("AuthCodeList")
    var authCodeList: List<String> = emptyList()

    @SerializedName("AuthorizeAuthCodeList")
    var authorizeAuthCodeList: List<String> = emptyList()

    // A missing IsTech counts as not a technician
    fun isTech(): Boolean = isTech == true

    /** One store and role the account may switch to. */
    class AllowOrg {
        @SerializedName("OrgId")
        var orgId: String? = null

        @SerializedName("OrgName")
        var orgName: String? = null

        @SerializedName("PersonId")
        var personId: String? = null

        @SerializedName("RoleId")
        var roleId: String? = null

        @SerializedName("RoleName")
        var roleName: String? = null

        @SerializedName("IsAllow")
        var isAllow: Boolean? = null

        // false when this store's password differs from the one logged in with
        @SerializedName("PwdValid")
        var pwdValid: Boolean? = null
    }
}
