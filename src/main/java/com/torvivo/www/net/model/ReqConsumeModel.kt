package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable

/**
 *   消费结算 菜品
 */
class ReqConsumeModel() : Parcelable {

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqConsumeModel> {
        override fun createFromParcel(parcel: Parcel): ReqConsumeModel {
            return ReqConsumeModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqConsumeModel?> {
            return arrayOfNulls(size)
        }
    }
}
