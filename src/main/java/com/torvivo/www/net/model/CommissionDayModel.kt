/*
 * Holds one day's row of figures, mapped from JSON by Gson and passed between Android components
 * as a Parcelable. The four CommissionDetailModel parts are written inside the day's own parcel,
 * so writeToParcel and the Parcel constructor must keep one field order; moving a line on one side
 * and not the other shifts every later read.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CommissionDayModel() : Parcelable {
    @SerializedName("Day")
    var day: String? = null

    @SerializedName("Comm")
    var comm: Double? = null

    @SerializedName("UpClock")
    var upClock: CommissionDetailModel? = null

    @SerializedName("Sales")
    var sales: CommissionDetailModel? = null

    @SerializedName("SellingCard")
    var sellingCard: CommissionDetailModel? = null

    @SerializedName("Other")
    var other: CommissionDetailModel? = null

    var isExpanded: Boolean = false

    constructor(parcel: Parcel) : this() {
        day = parcel.readString()
        // readValue restores the null that writeValue stored, so a day without comm stays null
        // instead of becoming 0.0.
        comm = parcel.readValue(Double::class.java.classLoader) as? Double
        upClock = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        sales = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        sellingCard = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        other = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        isExpanded = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(day)
        parcel.writeValue(comm)
        parcel.writeParcelable(upClock, flags)
        parcel.writeParcelable(sales, flags)
        parcel.writeParcelable(sellingCard, flags)
        parcel.writeParcelable(other, flags)
        parcel.writeByte(if (isExpanded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommissionDayModel> {
        override fun createFromParcel(parcel: Parcel): CommissionDayModel {
            return CommissionDayModel(parcel)
        }

        override fun newArray(size: Int): Array<CommissionDayModel?> {
            return arrayOfNulls(size)
        }
    }
}
