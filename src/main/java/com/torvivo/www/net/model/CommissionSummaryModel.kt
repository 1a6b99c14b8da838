/*
 * Gathers summary figures from JSON: a single comm value plus CommissionDetailModel blocks for
 * up-clock, sales, selling card, other, total and point. Unlike CommissionDayModel it does not
 * implement Parcelable.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class CommissionSummaryModel {
    @SerializedName("Comm")
    var comm: Double? = null

    @SerializedName("UpClock")
    var upClock: CommissionDetailModel? = null

    @SerializedName("Sales")
    var sales: CommissionDetailModel? = null

    @SerializedName("SellingCard")
    var sellingCard: CommissionDetailModel? = null

    @SerializedName("SellingCards")
    var sellingCards: SellingCards? = null

    @SerializedName("Other")
    var other: CommissionDetailModel? = null

    @SerializedName("Total")
    var total: CommissionDetailModel? = null

    @SerializedName("Point")
    var point: CommissionDetailModel? = null

    /**
     * Splits selling-card figures into stored, equity and ticket blocks, kept beside the single
     * sellingCard block.
     */
    class SellingCards {
        @SerializedName("Stored")
        var stored: CommissionDetailModel? = null

        @SerializedName("Equity")
        var equity: CommissionDetailModel? = null

        @SerializedName("Ticket")
        var ticket: CommissionDetailModel? = null
    }
}
