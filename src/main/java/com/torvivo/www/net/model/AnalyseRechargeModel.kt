package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A recharge bill of the recharge report; handed to its detail as "model". */
class AnalyseRechargeModel() : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("SnNo")
    var snNo: String? = null

    @SerializedName("CardName")
    var cardName: String? = null

    @SerializedName("CardOptType")
    var cardOptType: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("Category")
    var category: Int? = null

    @SerializedName("IsAnti")
    var isAnti: Boolean? = null

    @SerializedName("MemberName")
    var memberName: String? = null

    @SerializedName("MemberPhone")
    var memberPhone: String? = null

    @SerializedName("Total")
    var total: Double? = null

    @SerializedName("Donate")
    var donate: Double? = null

    @SerializedName("TicketEquity")
    var ticketEquity: Double? = null

    @SerializedName("CouponNum")
    var couponNum: Int? = null

    @SerializedName("CorsOrgName")
    var corsOrgName: String? = null

    @SerializedName("OptName")
    var optName: String? = null

    @SerializedName("OptCode")
    var optCode: String? = null

    @SerializedName("OptTime")
    var optTime: String? = null

    @SerializedName("Payments")
    var payments: MutableList<AnalyseRechargePaymentModel>? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        snNo = parcel.readString()
        cardName = parcel.readString()
        cardOptType = parcel.readString()
        cardNo = parcel.readString()
        category = parcel.readValue(Int::class.java.classLoader) as? Int
        isAnti = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        memberName = parcel.readString()
        memberPhone = parcel.readString()
        total = parcel.readValue(Double::class.java.classLoader) as? Double
        donate = parcel.readValue(Double::class.java.classLoader) as? Double
        ticketEquity = parcel.readValue(Double::class.java.classLoader) as? Double
        couponNum = parcel.readValue(Int::class.java.classLoader) as? Int
        corsOrgName = parcel.readString()
        optName = parcel.readString()
        optCode = parcel.readString()
        optTime = parcel.readString()
        payments = parcel.createTypedArrayList(AnalyseRechargePaymentModel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(snNo)
        parcel.writeString(cardName)
        parcel.writeString(cardOptType)
        parcel.writeString(cardNo)
        parcel.writeValue(category)
        parcel.writeValue(isAnti)
        parcel.writeString(memberName)
        parcel.writeString(memberPhone)
        parcel.writeValue(total)
        parcel.writeValue(donate)
        parcel.writeValue(ticketEquity)
        parcel.writeValue(couponNum)
        parcel.writeString(corsOrgName)
        parcel.writeString(optName)
        parcel.writeString(optCode)
        parcel.writeString(optTime)
        parcel.writeTypedList(payments)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AnalyseRechargeModel> {
        override fun createFromParcel(parcel: Parcel) = AnalyseRechargeModel(parcel)
        override fun newArray(size: Int): Array<AnalyseRechargeModel?> = arrayOfNulls(size)
    }
}
