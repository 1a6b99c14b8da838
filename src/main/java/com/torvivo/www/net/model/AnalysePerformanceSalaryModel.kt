/*
 * One salary row of performance analysis as Gson reads it, made Parcelable so a row can be put
 * into a Bundle or Intent. Beside TotalCommission, its figures come in groups of three for
 * UpClock, Sales, SellingCard and Other: an Amount, an AfterDisAmount and a Commission. None of
 * these is computed here. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AnalysePerformanceSalaryModel() : Parcelable {
    /**
     * Each key must match the reply's JSON name letter for letter; a key Gson doesn't find leaves
     * its field null.
     */
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("PotName")
    var potName: String? = null

    @SerializedName("TotalCommission")
    var totalCommission: Double? = null

    @SerializedName("UpClockAmount")
    var upClockAmount: Double? = null

    @SerializedName("UpClofkAfterDisAmount")
    var upClofkAfterDisAmount: Double? = null

    @SerializedName("UpClockCommission")
    var upClockCommission: Double? = null

    @SerializedName("SalesAmount")
    var salesAmount: Double? = null

    @SerializedName("SalesAfterDisAmount")
    var salesAfterDisAmount: Double? = null

    @SerializedName("SalesCommission")
    var salesCommission: Double? = null

    @SerializedName("SellingCardAmount")
    var sellingCardAmount: Double? = null

    @SerializedName("SellingCardAfterDisAmount")
    var sellingCardAfterDisAmount: Double? = null

    @SerializedName("SellingCardCommission")
    var sellingCardCommission: Double? = null

    @SerializedName("OtherAmount")
    var otherAmount: Double? = null

    @SerializedName("OtherAfterDisAmount")
    var otherAfterDisAmount: Double? = null

    @SerializedName("OtherCommission")
    var otherCommission: Double? = null

    /**
     * Every figure goes through readValue rather than readDouble, so a missing number stays null
     * instead of becoming 0.0.
     */
    constructor(parcel: Parcel) : this() {
        code = parcel.readString()
        name = parcel.readString()
        potName = parcel.readString()
        // There are sixteen fields in all, three strings and then thirteen nullable Doubles, read
        // in the same order writeToParcel wrote them.
        totalCommission = parcel.readValue(Double::class.java.classLoader) as? Double
        upClockAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        upClofkAfterDisAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        upClockCommission = parcel.readValue(Double::class.java.classLoader) as? Double
        salesAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        salesAfterDisAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        salesCommission = parcel.readValue(Double::class.java.classLoader) as? Double
        sellingCardAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        sellingCardAfterDisAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        sellingCardCommission = parcel.readValue(Double::class.java.classLoader) as? Double
        otherAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        otherAfterDisAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        otherCommission = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    /**
     * Any field added to the class needs a write here and a read at the same position in the
     * parcel constructor, or later values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(potName)
        parcel.writeValue(totalCommission)
        parcel.writeValue(upClockAmount)
        parcel.writeValue(upClofkAfterDisAmount)
        parcel.writeValue(upClockCommission)
        parcel.writeValue(salesAmount)
        parcel.writeValue(salesAfterDisAmount)
        parcel.writeValue(salesCommission)
        parcel.writeValue(sellingCardAmount)
        parcel.writeValue(sellingCardAfterDisAmount)
        parcel.writeValue(sellingCardCommission)
        parcel.writeValue(otherAmount)
        parcel.writeValue(otherAfterDisAmount)
        parcel.writeValue(otherCommission)
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this named companion CREATOR to rebuild rows; newArray only sizes an array of
     * nulls.
     */
    companion object CREATOR : Parcelable.Creator<AnalysePerformanceSalaryModel> {
        override fun createFromParcel(parcel: Parcel): AnalysePerformanceSalaryModel {
            return AnalysePerformanceSalaryModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalysePerformanceSalaryModel?> {
            return arrayOfNulls(size)
        }
    }
}
