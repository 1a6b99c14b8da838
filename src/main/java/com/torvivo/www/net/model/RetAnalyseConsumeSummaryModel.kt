/*
 * Holds the consumption report's totals: a real and a virtual amount, with Real listing
 * per-payment entries and Vir splitting out figures such as Disc, Donate, Ticket and
 * IntegralAmount. Every field is nullable, so a missing key stays null rather than zero.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetAnalyseConsumeSummaryModel {
    @SerializedName("RealAmount")
    var realAmount: Double? = null

    @SerializedName("VirAmount")
    var virAmount: Double? = null

    @SerializedName("Real")
    var real: List<AnalyseConsumePaymentModel>? = null

    @SerializedName("Vir")
    var vir: Vir? = null

    /**
     * Each figure is a separate nullable amount; code that adds them up must decide how to treat a
     * null one.
     */
    class Vir {
        @SerializedName("Disc")
        var disc: Double? = null

        @SerializedName("Donate")
        var donate: Double? = null

        @SerializedName("Fav")
        var fav: Double? = null

        @SerializedName("Fullcut")
        var fullcut: Double? = null

        @SerializedName("Ticket")
        var ticket: Double? = null

        @SerializedName("ShoppromoAmount")
        var shoppromoAmount: Double? = null

        @SerializedName("Deduction")
        var deduction: Double? = null

        @SerializedName("IntegralAmount")
        var integralAmount: Double? = null
    }
}
