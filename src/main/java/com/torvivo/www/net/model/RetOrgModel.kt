/*
 * Holds a store entry with its person id and auth codes; saveOrg in User.kt keeps it as JSON and
 * getOrg reads it back.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetOrgModel {
    @SerializedName("OrgId")
    var orgId: String? = null

    @SerializedName("OrgName")
    var orgName: String? = null

    @SerializedName("PersonId")
    var personId: String? = null

    @SerializedName("AuthCodeList")
    var authCodeList: List<String>? = null
}
