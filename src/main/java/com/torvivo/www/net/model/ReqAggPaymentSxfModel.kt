/*
 * Carries the order number, the amounts and two ids for a payment-code charge through this
 * channel, serialized by Gson under the keys in its annotations and passed between Android
 * components as a Parcelable. The parcel constructor and writeToParcel must handle the six strings
 * in the same order, since a Parcel is read back by position and not by name.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 *   随行付 通道 请求数据结构（付款码支付）
 */
class ReqAggPaymentSxfModel() : ReqAggPaymentModel() {

    @SerializedName("OrderNo")
    var orderNo: String? = null

    @SerializedName("IncomeAmount")
    var incomeAmount: String? = null

    @SerializedName("TranAmount")
    var tranAmount: String? = null

    @SerializedName("PayAmount")
    var payAmount: String? = null

    @SerializedName("SxfUuid")
    var sxfUuid: String? = null

    @SerializedName("TqUuid")
    var tqUuid: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a null string that was
     * written comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        orderNo = parcel.readString()
        incomeAmount = parcel.readString()
        tranAmount = parcel.readString()
        payAmount = parcel.readString()
        sxfUuid = parcel.readString()
        tqUuid = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNo)
        parcel.writeString(incomeAmount)
        parcel.writeString(tranAmount)
        parcel.writeString(payAmount)
        parcel.writeString(sxfUuid)
        parcel.writeString(tqUuid)
    }

    companion object CREATOR : Parcelable.Creator<ReqAggPaymentSxfModel> {
        override fun createFromParcel(parcel: Parcel): ReqAggPaymentSxfModel {
            return ReqAggPaymentSxfModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqAggPaymentSxfModel?> {
            return arrayOfNulls(size)
        }
    }
}
