/*
 * Holds a member search result: the member under User plus the Storeds and Equitys card lists.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetMemberSearchModel {
    @SerializedName("User")
    var user: MemberModel? = null

    @SerializedName("Storeds")
    var storeds: List<MemberCardModel>? = null

    @SerializedName("Equitys")
    var equitys: List<MemberCardModel>? = null
}
