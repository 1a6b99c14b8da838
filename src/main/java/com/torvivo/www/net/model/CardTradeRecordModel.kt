/*
 * Gson fills each trade from JSON; Amount and Balance are separate nullable Doubles, and CTime
 * stays the reply's own text, unparsed.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/** One trade on a member card. */
class CardTradeRecordModel {
    @SerializedName("TradeId")
    var tradeId: String? = null

    @SerializedName("TypeText")
    var typeText: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    @SerializedName("Balance")
    var balance: Double? = null

    @SerializedName("CTime")
    var cTime: String? = null

    @SerializedName("Remark")
    var remark: String? = null
}
