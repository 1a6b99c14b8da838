package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable

/**
 *   买卡 会员信息
 */
class ReqUserModel() : Parcelable {

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqUserModel> {
        override fun createFromParcel(parcel: Parcel): ReqUserModel {
            return ReqUserModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
