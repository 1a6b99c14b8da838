/*
 * Removes one role assignment, identified by its RolePersonId.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqRemoveRolePerson(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RolePersonId")
    var rolePersonId: String? = null
}
