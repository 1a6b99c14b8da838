/*
 * Represents one service item that Gson fills from JSON and a multi-type list adapter renders by
 * category. Android can also pass it between components as a Parcelable, which requires the parcel
 * constructor and writeToParcel to handle the same fields in the same order.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.GSON

class ItemModel() : MultiItemEntity, Parcelable {
    @SerializedName("ItemId")
    var itemId:String? = null

    @SerializedName("ItemName")
    var itemName:String? = null

    @SerializedName("ItemCode")
    var itemCode:String? = null

    @SerializedName("ConsumeId")
    var consumeId:String? = null

    @SerializedName("Count")
    var count:Int? = null

    @SerializedName("ItemNum")
    var itemNum:Int? = null

    @SerializedName("ItemPrice")
    var itemPrice:String? = null

    @SerializedName("Category")
    var category:Int? = null

    @SerializedName("ClockType")
    var clockType:Int? = null

    @SerializedName("TechId")
    var techId:String? = null

    /**
     * These two have no SerializedName, so Gson uses the property names techCode and techName as
     * the keys, also in copy.
     */
    var techCode:String? = null
    var techName:String? = null

    @SerializedName("Sex")
    var sex:Int? = null

    @SerializedName("Sort")
    var sort:Int? = null

    // Deep copy via a JSON round trip
    fun copy(): ItemModel {
        val str = GSON.toJson(this)
        return GSON.fromJson(str, ItemModel::class.java)
    }

    /**
     * Category 3 gives view type 1, and every other value, null included, gives 0. For example,
     * category 2 yields 0.
     */
    override val itemType: Int
        get() = if (category == null || category!! != 3) 0 else 1


    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts values into the wrong fields. Nullable Ints come back through readValue,
     * and the safe cast keeps null as null.
     */
    constructor(parcel: Parcel) : this() {
        itemId = parcel.readString()
        itemName = parcel.readString()
        itemCode = parcel.readString()
        consumeId = parcel.readString()
        count = parcel.readValue(Int::class.java.classLoader) as? Int
        itemNum = parcel.readValue(Int::class.java.classLoader) as? Int
        itemPrice = parcel.readString()
        category = parcel.readValue(Int::class.java.classLoader) as? Int
        clockType = parcel.readValue(Int::class.java.classLoader) as? Int
        techId = parcel.readString()
        techCode = parcel.readString()
        techName = parcel.readString()
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        sort = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Nullable Ints go through writeValue, which tags the type so that a null is written and later
     * read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(itemName)
        parcel.writeString(itemCode)
        parcel.writeString(consumeId)
        parcel.writeValue(count)
        parcel.writeValue(itemNum)
        parcel.writeString(itemPrice)
        parcel.writeValue(category)
        parcel.writeValue(clockType)
        parcel.writeString(techId)
        parcel.writeString(techCode)
        parcel.writeString(techName)
        parcel.writeValue(sex)
        parcel.writeValue(sort)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<ItemModel> {
        override fun createFromParcel(parcel: Parcel): ItemModel {
            return ItemModel(parcel)
        }

        override fun newArray(size: Int): Array<ItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
