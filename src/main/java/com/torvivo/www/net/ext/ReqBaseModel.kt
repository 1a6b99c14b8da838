/*
 * Base of request bodies: given a context, it fills every caller field from the stored user and
 * the selected store; without one, only SourceType is set.
 */
package com.torvivo.www.net.ext

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.SOURCE_TYPE
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser

/** The fields every request carries, filled from the stored user and store. */
open class ReqBaseModel(ctx: Context? = null) {
    @SerializedName("OrgId")
    var orgId: String? = null

    @SerializedName("PersonId")
    var personId: String? = null

    @SerializedName("OptId")
    var optId: String? = null

    @SerializedName("OptCode")
    var optCode: String? = null

    @SerializedName("TechId")
    var techId: String? = null

    @SerializedName("TechCode")
    var techCode: String? = null

    @SerializedName("RoleId")
    var roleId: String? = null

    @SerializedName("SourceType")
    var sourceType: Int? = SOURCE_TYPE

    @SerializedName("SysId")
    var sysId: Int? = null

    /**
     * Runs before any subclass initializer, so a subclass can still overwrite these values in its
     * own init.
     */
    init {
        ctx?.let { getUser(it) }?.also { user ->
            orgId = ctx.getOrg()?.orgId ?: user.orgId
            personId = user.id
            optId = user.id
            optCode = user.code
            techId = user.id
            techCode = user.code
            roleId = user.roleId
            sysId = user.sysId
        }
    }
}
