/*
 * Holds the request body for repaying a debt on a card: the card, the repayment amount, cash
 * payments and an optional aggregated-payment request per channel. It is also Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and that
 * order must stay matched.
 */
package com.torvivo.www.net.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * 挂账-还款
 *
 * @property cardId 卡ID
 * @property amount 还款现金
 * @property payments 支付的现金
 */
class ReqDebtRepayment(context: Context? = null): ReqBaseModel(context), Parcelable {
    /**卡ID*/
    @SerializedName("CardId")
    var cardId: String? = null
    /**还款金额*/
    @SerializedName("Amount")
    var amount: Double? = null
    /**支付*/
    @SerializedName("Payments")
    var payments: MutableList<ReqPaymentModel>? = null
    /**
     * Each of Sxf, Ys and Fy is an optional channel-specific aggregated-payment request with its
     * own slot in the parcel.
     */
    @SerializedName("Sxf")
    var sxf: ReqAggPaymentSxfModel? = null
    @SerializedName("Ys")
    var ys: ReqAggPaymentYsModel? = null
    @SerializedName("Fy")
    var fy: ReqAggPaymentFyModel? = null

    /**
     * These four fields have no SerializedName, but they are parcelled after fy, so they survive a
     * parcel round trip.
     */
    var outTradeNo: String? = null
    var ysepayResult: RetYSPaymentBarCardModel? = null
    var fypayResult: RetFYPaymentBarCardModel? = null
    var sxfpayResult: RetSxfPaymentBarCardModel? = null

    /**
     * Mirrors writeToParcel field by field. A mismatch would shift every later value.
     */
    constructor(parcel: Parcel) : this() {
        cardId = parcel.readString()
        // Pairs with writeValue, so a missing amount stays null rather than becoming 0.0.
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        payments = parcel.createTypedArrayList(ReqPaymentModel.CREATOR)
        sxf = parcel.readParcelable(ReqAggPaymentModel::class.java.classLoader)
        ys = parcel.readParcelable(ReqAggPaymentModel::class.java.classLoader)
        fy = parcel.readParcelable(ReqAggPaymentModel::class.java.classLoader)
        outTradeNo = parcel.readString()
        ysepayResult = parcel.readParcelable(RetYSPaymentBarCardModel::class.java.classLoader)
        fypayResult = parcel.readParcelable(RetFYPaymentBarCardModel::class.java.classLoader)
        sxfpayResult = parcel.readParcelable(RetSxfPaymentBarCardModel::class.java.classLoader)
    }

    /**
     * The write sequence sets the positional layout that the Parcel constructor depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardId)
        parcel.writeValue(amount)
        parcel.writeTypedList(payments)
        parcel.writeParcelable(sxf, flags)
        parcel.writeParcelable(ys, flags)
        parcel.writeParcelable(fy, flags)
        parcel.writeString(outTradeNo)
        parcel.writeParcelable(ysepayResult, flags)
        parcel.writeParcelable(fypayResult, flags)
        parcel.writeParcelable(sxfpayResult, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR supplies the static factory Android uses to rebuild instances
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ReqDebtRepayment> {
        override fun createFromParcel(parcel: Parcel): ReqDebtRepayment {
            return ReqDebtRepayment(parcel)
        }

        override fun newArray(size: Int): Array<ReqDebtRepayment?> {
            return arrayOfNulls(size)
        }
    }
}
