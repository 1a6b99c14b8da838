package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable

/**
 *   买卡 项目
 */
class ReqCardSalesModel() : Parcelable {

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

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
