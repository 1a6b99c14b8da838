package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/** 售卡提成明细: totals and the card sales, at the top of the reply. */
class ResTcCardDetailModel : ResBaseModel() {
    @SerializedName("SumTCTotal")
    var sumTCTotal: Double? = null

    @SerializedName("SumTCNewCard")
    var sumTCNewCard: Double? = null

    @SerializedName("SumTCRecharge")
    var sumTCRecharge: Double? = null

    @SerializedName("SaleCardTCList")
    var saleCardTCList: List<CommissionCardDetailModel>? = null
}
