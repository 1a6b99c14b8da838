package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** The card types a new card can be opened as, by kind. */
class RetMemberCardModel {
    @SerializedName("Storeds")
    var storeds: List<MemberCardModel>? = null

    @SerializedName("Equitys")
    var equitys: List<MemberCardModel>? = null

    @SerializedName("Tickets")
    var tickets: List<MemberCardModel>? = null
}
