/*
 * Carries one orderable item both as Gson JSON and as a Parcelable. Four ids come in through the
 * primary constructor and the rest are body properties. The Parcel constructor starts from the
 * all-default primary constructor and then reads all 34 values in the order writeToParcel writes
 * them. priceByType picks one of six price fields for a clock type, and copy builds an independent
 * instance through the shared GSON.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.GSON

/**
 * A service item, add-on or goods line as listed for ordering (category 1 主项, 2 附项, 3 商品,
 * 4 套餐). count, num, the technician counts and isAddClassTemp hold what the ordering screens
 * choose for the line.
 */
class PersonItem(
    @SerializedName("ItemId")
    var itemId: String? = null,
    @SerializedName("ItemName")
    var itemName: String? = null,
    @SerializedName("ItemCode")
    var itemCode: String? = null,
    @SerializedName("TechCode")
    var techCode: String? = null
) : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Letter")
    var letter: String? = null

    @SerializedName("Category")
    var category: Int? = null

    @SerializedName("ItemTypeName")
    var itemTypeName: String = ""

    @SerializedName("Units")
    var units: String? = null

    @SerializedName("ImgUrl")
    var imgUrl: String? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("TechName")
    var techName: String? = null

    /**
     * Six prices, one per clock type, read by priceByType; each may be null on its own.
     */
    @SerializedName("WheelPrice")
    var wheelPrice: Double? = null

    @SerializedName("PointPrice")
    var pointPrice: Double? = null

    @SerializedName("CallPrice")
    var callPrice: Double? = null

    @SerializedName("AddPrice")
    var addPrice: Double? = null

    @SerializedName("ChoosePrice")
    var choosePrice: Double? = null

    @SerializedName("BuyPrice")
    var buyPrice: Double? = null

    /**
     * Durations are stored under the same six prefixes as the prices; no method here selects among
     * them.
     */
    @SerializedName("WheelDuration")
    var wheelDuration: Int? = null

    @SerializedName("PointDuration")
    var pointDuration: Int? = null

    @SerializedName("CallDuration")
    var callDuration: Int? = null

    @SerializedName("AddDuration")
    var addDuration: Int? = null

    @SerializedName("ChooseDuration")
    var chooseDuration: Int? = null

    @SerializedName("BuyDuration")
    var buyDuration: Int? = null

    /**
     * Parceled through ItemModel's creator, so ItemModel must itself be Parcelable; a null list
     * stays null across the parcel.
     */
    @SerializedName("BindItemList")
    var bindItemList: MutableList<ItemModel>? = null

    /**
     * count and num are non-null, start at 0.0 and are written with writeDouble, so no null can
     * pass through the parcel.
     */
    var count: Double = 0.0
    var num: Double = 0.0
    /**
     * The three technician counters start at 0 and travel as plain ints.
     */
    var countTechMale: Int = 0
    var countTechFemale: Int = 0
    var countTechAll: Int = 0
    /**
     * Nullable, unlike the other screen-state fields, so it goes through writeValue and can come
     * back as null.
     */
    var isAddClassTemp: Boolean? = null

    // Deep copy via a JSON round trip
    fun copy(): PersonItem = GSON.fromJson(GSON.toJson(this), PersonItem::class.java)

    /** The price for a clock type: 1 轮钟, 2 点钟, 3 Call钟, 4 加钟, 5 选钟, 6 M钟; any other type takes the 轮钟 price. */
    fun priceByType(clockType: Int?): Double? = when (clockType) {
        // A clock type whose price is unset returns null here rather than the wheel price:
        // priceByType(4) with addPrice null gives null, while priceByType(1) or priceByType(null)
        // gives wheelPrice.
        2 -> pointPrice
        3 -> callPrice
        4 -> addPrice
        5 -> choosePrice
        6 -> buyPrice
        else -> wheelPrice
    }

    /**
     * this() runs the primary constructor with all four ids null; the first four reads then fill
     * them before the body properties.
     */
    constructor(parcel: Parcel) : this() {
        itemId = parcel.readString()
        itemName = parcel.readString()
        itemCode = parcel.readString()
        techCode = parcel.readString()
        id = parcel.readString()
        name = parcel.readString()
        code = parcel.readString()
        letter = parcel.readString()
        category = parcel.readValue(Int::class.java.classLoader) as? Int
        // itemTypeName is non-null, so a null read is replaced by an empty string.
        itemTypeName = parcel.readString() ?: ""
        units = parcel.readString()
        imgUrl = parcel.readString()
        clockType = parcel.readValue(Int::class.java.classLoader) as? Int
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        techName = parcel.readString()
        wheelPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        pointPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        callPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        addPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        choosePrice = parcel.readValue(Double::class.java.classLoader) as? Double
        buyPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        wheelDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        pointDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        callDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        addDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        chooseDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        buyDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        // bindItemList sits between the durations and the counters on both sides; moving it in
        // only one method shifts every later read.
        bindItemList = parcel.createTypedArrayList(ItemModel)
        // Plain readDouble and readInt match the primitive writes; using readValue here would
        // misread the stream.
        count = parcel.readDouble()
        num = parcel.readDouble()
        countTechMale = parcel.readInt()
        countTechFemale = parcel.readInt()
        countTechAll = parcel.readInt()
        isAddClassTemp = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * Writes in the constructor's read order, primary-constructor ids first and isAddClassTemp
     * last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(itemName)
        parcel.writeString(itemCode)
        parcel.writeString(techCode)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(letter)
        parcel.writeValue(category)
        parcel.writeString(itemTypeName)
        parcel.writeString(units)
        parcel.writeString(imgUrl)
        parcel.writeValue(clockType)
        parcel.writeValue(sex)
        parcel.writeString(techName)
        parcel.writeValue(wheelPrice)
        parcel.writeValue(pointPrice)
        parcel.writeValue(callPrice)
        parcel.writeValue(addPrice)
        parcel.writeValue(choosePrice)
        parcel.writeValue(buyPrice)
        parcel.writeValue(wheelDuration)
        parcel.writeValue(pointDuration)
        parcel.writeValue(callDuration)
        parcel.writeValue(addDuration)
        parcel.writeValue(chooseDuration)
        parcel.writeValue(buyDuration)
        parcel.writeTypedList(bindItemList)
        parcel.writeDouble(count)
        parcel.writeDouble(num)
        parcel.writeInt(countTechMale)
        parcel.writeInt(countTechFemale)
        parcel.writeInt(countTechAll)
        parcel.writeValue(isAddClassTemp)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android locates it as the static field when it rebuilds items from a parcel
     * or a typed list.
     */
    companion object CREATOR : Parcelable.Creator<PersonItem> {
        override fun createFromParcel(parcel: Parcel): PersonItem {
            return PersonItem(parcel)
        }

        override fun newArray(size: Int): Array<PersonItem?> {
            return arrayOfNulls(size)
        }
    }
}
