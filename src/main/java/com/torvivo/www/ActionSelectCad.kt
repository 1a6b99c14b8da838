package com.torvivo.www

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel

/** Bus payload (1028) when a member and one of the member's cards are chosen. */
class ActionSelectCad {
    var member: MemberModel? = null
    var card: MemberCardModel? = null
}
