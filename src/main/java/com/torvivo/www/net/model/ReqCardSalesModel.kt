/*
 * Names a person for a card sale by id, code and name, and parcels the three strings in the same
 * order on write and on read. describeContents returns 0 because no file descriptors are written.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 *   买卡 项目
 */
class ReqCardSalesModel() : Parcelable {

    @SerializedName("PersonId")
    var personId: String? = null

    @SerializedName("PersonCode")
    var personCode: String? = null

    @SerializedName("PersonName")
    var personName: String? = null

    /**
     * A different order here than in writeToParcel would put the code into personId and so on,
     * since Parcel fields carry no names.
     */
    constructor(parcel: Parcel) : this() {
        personId = parcel.readString()
        personCode = parcel.readString()
        personName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(personId)
        parcel.writeString(personCode)
        parcel.writeString(personName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqCardSalesModel> {
        override fun createFromParcel(parcel: Parcel): ReqCardSalesModel {
            return ReqCardSalesModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqCardSalesModel?> {
            return arrayOfNulls(size)
        }
    }
}
