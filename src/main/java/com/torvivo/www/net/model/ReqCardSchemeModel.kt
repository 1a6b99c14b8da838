package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable

/**
 *   创建卡（储值/储次/计时）信息
 */
class ReqCardSchemeModel() : Parcelable {

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqCardSchemeModel> {
        override fun createFromParcel(parcel: Parcel): ReqCardSchemeModel {
            return ReqCardSchemeModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqCardSchemeModel?> {
            return arrayOfNulls(size)
        }
    }
}
