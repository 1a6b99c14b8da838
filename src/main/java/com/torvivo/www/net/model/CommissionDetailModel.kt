/*
 * Carries one block of figures that can nest: main and extra hold further blocks of the same type
 * and items holds a list of them, so one block can form a tree of detail. Gson fills it from JSON
 * and it also travels as a Parcelable. The Parcel constructor reads the 22 fields in exactly the
 * order writeToParcel writes them, nested blocks included, so a field added later must go into
 * both methods at the same position.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CommissionDetailModel() : Parcelable {
    @SerializedName("Comm")
    var comm: Double? = null

    @SerializedName("Turnover")
    var turnover: Double? = null

    @SerializedName("Income")
    var income: Double? = null

    @SerializedName("Total")
    var total: Double? = null

    @SerializedName("Point")
    var point: Double? = null

    @SerializedName("ItemCategory")
    var itemCategory: Int? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("Wheel")
    var wheel: Double? = null

    @SerializedName("Call")
    var call: Double? = null

    @SerializedName("Add")
    var add: Double? = null

    @SerializedName("Buy")
    var buy: Double? = null

    @SerializedName("BasicComm")
    var basicComm: Double? = null

    @SerializedName("OverComm")
    var overComm: Double? = null

    @SerializedName("AddClockComm")
    var addClockComm: Double? = null

    @SerializedName("CleanComm")
    var cleanComm: Double? = null

    @SerializedName("ShareComm")
    var shareComm: Double? = null

    @SerializedName("CardType")
    var cardType: Int? = null

    @SerializedName("OpenNum")
    var openNum: Double? = null

    @SerializedName("RechargeNum")
    var rechargeNum: Double? = null

    /**
     * main, extra and items are self-typed and make the nesting; a null child is written as a null
     * marker and read back as null.
     */
    @SerializedName("Main")
    var main: CommissionDetailModel? = null

    @SerializedName("Extra")
    var extra: CommissionDetailModel? = null

    @SerializedName("Items")
    var items: MutableList<CommissionDetailModel>? = null

    constructor(parcel: Parcel) : this() {
        // Each nullable number goes through writeValue and readValue, which tag the type and keep
        // null; the as? cast then yields null for a null entry, so a block without Comm stays
        // null, not 0.0.
        comm = parcel.readValue(Double::class.java.classLoader) as? Double
        turnover = parcel.readValue(Double::class.java.classLoader) as? Double
        income = parcel.readValue(Double::class.java.classLoader) as? Double
        total = parcel.readValue(Double::class.java.classLoader) as? Double
        point = parcel.readValue(Double::class.java.classLoader) as? Double
        itemCategory = parcel.readValue(Int::class.java.classLoader) as? Int
        // itemName uses writeString and readString, which also keep null.
        itemName = parcel.readString()
        wheel = parcel.readValue(Double::class.java.classLoader) as? Double
        call = parcel.readValue(Double::class.java.classLoader) as? Double
        add = parcel.readValue(Double::class.java.classLoader) as? Double
        buy = parcel.readValue(Double::class.java.classLoader) as? Double
        basicComm = parcel.readValue(Double::class.java.classLoader) as? Double
        overComm = parcel.readValue(Double::class.java.classLoader) as? Double
        addClockComm = parcel.readValue(Double::class.java.classLoader) as? Double
        cleanComm = parcel.readValue(Double::class.java.classLoader) as? Double
        shareComm = parcel.readValue(Double::class.java.classLoader) as? Double
        cardType = parcel.readValue(Int::class.java.classLoader) as? Int
        openNum = parcel.readValue(Double::class.java.classLoader) as? Double
        rechargeNum = parcel.readValue(Double::class.java.classLoader) as? Double
        // readParcelable reads the class name that writeParcelable stored and then calls that
        // class's CREATOR, which for main and extra is this companion.
        main = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        extra = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        // createTypedArrayList uses this class's CREATOR; a null items list written by
        // writeTypedList comes back as null, and an empty list comes back empty.
        items = parcel.createTypedArrayList(CommissionDetailModel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(comm)
        parcel.writeValue(turnover)
        parcel.writeValue(income)
        parcel.writeValue(total)
        parcel.writeValue(point)
        parcel.writeValue(itemCategory)
        parcel.writeString(itemName)
        parcel.writeValue(wheel)
        parcel.writeValue(call)
        parcel.writeValue(add)
        parcel.writeValue(buy)
        parcel.writeValue(basicComm)
        parcel.writeValue(overComm)
        parcel.writeValue(addClockComm)
        parcel.writeValue(cleanComm)
        parcel.writeValue(shareComm)
        parcel.writeValue(cardType)
        parcel.writeValue(openNum)
        parcel.writeValue(rechargeNum)
        parcel.writeParcelable(main, flags)
        parcel.writeParcelable(extra, flags)
        // Written last; the Parcel constructor's final read must stay createTypedArrayList to
        // match.
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's parcel code finds it as the static CREATOR field when it rebuilds
     * this type, nested children included.
     */
    companion object CREATOR : Parcelable.Creator<CommissionDetailModel> {
        override fun createFromParcel(parcel: Parcel): CommissionDetailModel {
            return CommissionDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<CommissionDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
