/*
 * Holds a barcode payment reply: business code and message, two uuids and a transaction status,
 * all strings. It is Parcelable by hand: writeToParcel writes the five strings in declaration
 * order and the Parcel constructor reads them back in that order, so both sides must change
 * together.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RetSxfPaymentBarCardModel() : Parcelable {
    @SerializedName("BizCode")
    var bizCode: String? = null

    @SerializedName("Uuid")
    var uuid: String? = null

    @SerializedName("SxfUuid")
    var sxfUuid: String? = null

    @SerializedName("BizMsg")
    var bizMsg: String? = null

    @SerializedName("TranSts")
    var tranSts: String? = null

    /**
     * Order must match writeToParcel; parcels carry no field names, so a swap would silently move
     * values between fields.
     */
    constructor(parcel: Parcel) : this() {
        bizCode = parcel.readString()
        uuid = parcel.readString()
        sxfUuid = parcel.readString()
        bizMsg = parcel.readString()
        tranSts = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bizCode)
        parcel.writeString(uuid)
        parcel.writeString(sxfUuid)
        parcel.writeString(bizMsg)
        parcel.writeString(tranSts)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RetSxfPaymentBarCardModel> {
        override fun createFromParcel(parcel: Parcel): RetSxfPaymentBarCardModel {
            return RetSxfPaymentBarCardModel(parcel)
        }

        override fun newArray(size: Int): Array<RetSxfPaymentBarCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
