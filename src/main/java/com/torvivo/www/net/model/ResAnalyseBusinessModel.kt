/*
 * Holds the parsed reply of the business-analysis request. Gson fills each field by its
 * @SerializedName key: summary figures are nullable Doubles in RetData, and series are lists of
 * DayValue. Every field starts as null, so a key missing from the JSON stays null and callers must
 * check before use.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * @package com.torvivo.www.net.model
 * @className com.torvivo.www.net.model.ResAnalyseBusinessModel
 * @description 经营分析
 */
class ResAnalyseBusinessModel : ResBaseModel() {
    /**
     * Typed Any? so Gson accepts whatever JSON shape this key carries (object, string, number or
     * null) without failing the parse.
     */
    @SerializedName("Exception")
    var exception: Any? = null

    @SerializedName("RetData")
    var retData: RetData? = null

    /**
     * Scalar fields and Chart_ lists share key suffixes. Each scalar is a single Double, while
     * each list holds per-day DayValue points.
     */
    class RetData {
        @SerializedName("Busi_Income")
        var busiIncome: Double? = null

        @SerializedName("Busi_Real")
        var busiReal: Double? = null

        @SerializedName("Busi_Virtual")
        var busiVirtual: Double? = null

        @SerializedName("Card_Money_Recharge")
        var cardMoneyRecharge: Double? = null

        /**
         * Counts such as Card_Num_New are typed Double, so a whole number arrives as, for example,
         * 12.0 and must be converted before being shown as an integer.
         */
        @SerializedName("Card_Num_New")
        var cardNumNew: Double? = null

        @SerializedName("Card_Num_Recharge")
        var cardNumRecharge: Double? = null

        @SerializedName("Cash_Flow")
        var cashFlow: Double? = null

        @SerializedName("Colck_Num_Total")
        var colckNumTotal: Double? = null

        @SerializedName("Consume_Avg")
        var consumeAvg: Double? = null

        @SerializedName("Passenger_Num")
        var passengerNum: Double? = null

        @SerializedName("Chart_Busi_Income")
        var chartBusiIncome: List<DayValue>? = null

        @SerializedName("Chart_Busi_Real")
        var chartBusiReal: List<DayValue>? = null

        @SerializedName("Chart_Busi_Virtual")
        var chartBusiVirtual: List<DayValue>? = null

        @SerializedName("Chart_Card_Money_Recharge")
        var chartCardMoneyRecharge: List<DayValue>? = null

        @SerializedName("Chart_Card_Num_New")
        var chartCardNumNew: List<DayValue>? = null

        @SerializedName("Chart_Card_Num_Recharge")
        var chartCardNumRecharge: List<DayValue>? = null

        @SerializedName("Chart_Cash_Flow")
        var chartCashFlow: List<DayValue>? = null

        @SerializedName("Chart_Colck_Num_Total")
        var chartColckNumTotal: List<DayValue>? = null

        @SerializedName("Chart_Consume_Avg")
        var chartConsumeAvg: List<DayValue>? = null

        @SerializedName("Chart_Passenger_Num")
        var chartPassengerNum: List<DayValue>? = null

        /**
         * Unlike the Chart_ lists, PassengerAnalysis has no scalar counterpart. It reuses
         * DayValue, whose Consume and Passenger fields sit beside Value.
         */
        @SerializedName("PassengerAnalysis")
        var passengerAnalysis: List<DayValue>? = null

    }

    /**
     * One point of a series. Day stays the raw JSON string, so any date parsing or ordering is
     * left to the caller. Any of the four keys absent from a point stays null.
     */
    class DayValue {
        @SerializedName("Day")
        var day: String? = null

        @SerializedName("Value")
        var value: Double? = null

        @SerializedName("Consume")
        var consume: Double? = null

        @SerializedName("Passenger")
        var passenger: Double? = null
    }
}
