/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip simply yields a new empty instance.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable

/**
 *   买卡 小票
 */
class ReqTicketModel() : Parcelable {

    /**
     * Ignores the parcel entirely. If fields are ever added, this constructor and writeToParcel
     * must read and write them in the same order.
     */
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqTicketModel> {
        override fun createFromParcel(parcel: Parcel): ReqTicketModel {
            return ReqTicketModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqTicketModel?> {
            return arrayOfNulls(size)
        }
    }
}
