/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so only the instance itself crosses a parcel; any field added needs writing and reading
 * on both sides.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable

class RetResultModel() : Parcelable {
    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RetResultModel> {
        override fun createFromParcel(parcel: Parcel): RetResultModel {
            return RetResultModel(parcel)
        }

        override fun newArray(size: Int): Array<RetResultModel?> {
            return arrayOfNulls(size)
        }
    }
}
