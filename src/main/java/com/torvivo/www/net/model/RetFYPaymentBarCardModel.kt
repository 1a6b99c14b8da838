/*
 * Holds a barcode payment reply's result message, order type and reserved trace and order numbers.
 * It is Parcelable field by field: writeToParcel writes the four strings in a fixed order and the
 * Parcel constructor reads them back in that same order, so adding a field means adding it at the
 * same position in both.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RetFYPaymentBarCardModel() : Parcelable {
    @SerializedName("ResultMsg")
    var resultMsg: String? = null

    @SerializedName("OrderType")
    var orderType: String? = null

    @SerializedName("ReservedFyTraceNo")
    var reservedFyTraceNo: String? = null

    @SerializedName("ReservedFyOrderNo")
    var reservedFyOrderNo: String? = null

    /**
     * Reads in the write order; parcels carry no field names, so a mismatch would shift values
     * between fields.
     */
    constructor(parcel: Parcel) : this() {
        resultMsg = parcel.readString()
        orderType = parcel.readString()
        reservedFyTraceNo = parcel.readString()
        reservedFyOrderNo = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resultMsg)
        parcel.writeString(orderType)
        parcel.writeString(reservedFyTraceNo)
        parcel.writeString(reservedFyOrderNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RetFYPaymentBarCardModel> {
        override fun createFromParcel(parcel: Parcel): RetFYPaymentBarCardModel {
            return RetFYPaymentBarCardModel(parcel)
        }

        override fun newArray(size: Int): Array<RetFYPaymentBarCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
