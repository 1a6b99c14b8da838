/*
 * Represents one coupon or course card that a member holds. Gson fills it from the keys in its
 * SerializedName annotations, and it appears as a row of a multi-type list through itemType. The
 * list-state fields count, itemType, childSize and expanded have no SerializedName key, but they
 * are parcelled along with the data fields when the object is passed on. The Parcel constructor
 * reads every field in exactly the order writeToParcel writes it, and CREATOR sends Android's
 * unparcelling to that constructor. isExpired parses expireTime again on each call and compares it
 * with the current clock.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.parseDate
import java.util.Date

class MemberCouponModel() : MultiItemEntity, Parcelable {
    /**
     * Starts at 1 for every new object and is parcelled as a plain int, so it is never null.
     */
    var count: Int = 1
    /**
     * The multi-type adapter uses this to choose the row layout; it stays 0 unless set.
     */
    override var itemType: Int = 0
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Type")
    var type: Int? = null // 1为优惠券， 2为课程卡

    @SerializedName("TypeText")
    var typeText: String? = null

    @SerializedName("Num")
    var num: Int? = null // count是可使用数。 num为总数

    @SerializedName("DeductionAmount")
    var deductionAmount: Double? = null // 优惠金额。课程卡暂返回0

    @SerializedName("ExpireType")
    var expireType: Int? = null // 0为有效期起始时间和结束时间

    @SerializedName("ExpireTime")
    var expireTime: String? = null // 格式 yyyy-MM-dd HH:mm:ss

    @SerializedName("IsCors")
    var isCors: Boolean? = null // 是否可以跨店使用。不展示

    @SerializedName("IsCurrency")
    var isCurrency: Boolean? = null // 是否多门店共有。多门店共有， 仅限本门店。不展示

    @SerializedName("Price")
    var price: Double? = null // 售价 。课程卡显示

    @SerializedName("Days")
    var days: Int? = null // 有效天数， 显示 有效期为*天 直接显示这个字段

    @SerializedName("IsSelfCard")
    var isSelfCard: Boolean? = null // 是否为自有课程卡。课程卡显示 “自有课程卡”

    @SerializedName("UseNum")
    var useNum: Int? = null // 已使用次数

    @SerializedName("Items")
    var items: List<PersonItem>? = null

    @SerializedName("ExpireDays")
    var expireDays: Int? = null
    @SerializedName("OrgName")
    var orgName: String? = null
    @SerializedName("TypeName")
    var typeName: String? = null
    @SerializedName("State")
    var state: Int? = null

    // 代金券
    @SerializedName("AmountLimit")
    var amountLimit: Double? = null // 消费满**元可使用
    /**
     * childSize and expanded hold list state only, and both are parcelled after all the data
     * fields.
     */
    var childSize: Int = 0
    var expanded: Boolean = false


    /**
     * Returns true once the parsed expiry instant is earlier than now, with both in epoch
     * milliseconds. For example, an expiry one minute in the past gives a smaller value than
     * Date().time, so the result is true.
     */
    fun isExpired() = expireTimeInt < Date().time
    /**
     * The value is not cached: each read parses expireTime again with the pattern given in the
     * field comment.
     */
    private val expireTimeInt: Long
        get() = parseDate("yyyy-MM-dd HH:mm:ss", expireTime).time

    /**
     * Reads must follow the same sequence and use the same calls as writeToParcel. Adding or
     * reordering a field on one side only would shift every value after it.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        // readValue pairs with writeValue, which stores a type tag, so a null written for a
        // nullable number or flag comes back as null rather than 0 or false.
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        typeText = parcel.readString()
        num = parcel.readValue(Int::class.java.classLoader) as? Int
        deductionAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        expireType = parcel.readValue(Int::class.java.classLoader) as? Int
        expireTime = parcel.readString()
        isCors = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isCurrency = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        days = parcel.readValue(Int::class.java.classLoader) as? Int
        isSelfCard = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        useNum = parcel.readValue(Int::class.java.classLoader) as? Int
        // Pairs with writeTypedList, so a list written as null comes back as null.
        items = parcel.createTypedArrayList(PersonItem)
        expireDays = parcel.readValue(Int::class.java.classLoader) as? Int
        orgName = parcel.readString()
        typeName = parcel.readString()
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        amountLimit = parcel.readValue(Double::class.java.classLoader) as? Double
        count = parcel.readInt()
        itemType = parcel.readInt()
        childSize = parcel.readInt()
        // Any nonzero byte means true; writeToParcel only ever writes 1 or 0.
        expanded = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(type)
        parcel.writeString(typeText)
        parcel.writeValue(num)
        parcel.writeValue(deductionAmount)
        parcel.writeValue(expireType)
        parcel.writeString(expireTime)
        parcel.writeValue(isCors)
        parcel.writeValue(isCurrency)
        parcel.writeValue(price)
        parcel.writeValue(days)
        parcel.writeValue(isSelfCard)
        parcel.writeValue(useNum)
        parcel.writeTypedList(items)
        parcel.writeValue(expireDays)
        parcel.writeString(orgName)
        parcel.writeString(typeName)
        parcel.writeValue(state)
        parcel.writeValue(amountLimit)
        parcel.writeInt(count)
        parcel.writeInt(itemType)
        parcel.writeInt(childSize)
        parcel.writeByte(if (expanded) 1 else 0)
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it rebuilds the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<MemberCouponModel> {
        override fun createFromParcel(parcel: Parcel): MemberCouponModel {
            return MemberCouponModel(parcel)
        }

        override fun newArray(size: Int): Array<MemberCouponModel?> {
            return arrayOfNulls(size)
        }
    }
}
