/*
 * Holds one staff member's record as Gson reads it, with the skill items in itemList and two lists
 * the app fills itself. It is Parcelable by a JSON round trip: writeToParcel writes GSON's JSON of
 * the whole object as one string and createFromParcel parses that string back, so every field Gson
 * serializes, selItemList and extraList included, travels with it.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.GSON

/** A staff record; it travels to the staff editors as a Parcelable (its JSON). */
class RetDataPerson : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("IdCard")
    var idCard: String? = null

    @SerializedName("Birthday")
    var birthday: String? = null

    @SerializedName("HireDate")
    var hireDate: String? = null

    @SerializedName("IsJob")
    var isJob: Boolean? = null

    @SerializedName("IsMajor")
    var isMajor: Int? = null

    @SerializedName("PostId")
    var postId: String? = null

    @SerializedName("PostName")
    var postName: String? = null

    @SerializedName("PostType")
    var postType: Int? = null

    @SerializedName("ClassId")
    var classId: String? = null

    @SerializedName("ClassName")
    var className: String? = null

    @SerializedName("LevelId")
    var levelId: String? = null

    @SerializedName("LevelName")
    var levelName: String? = null

    @SerializedName("TechRoomId")
    var techRoomId: String? = null

    @SerializedName("TechRoomName")
    var techRoomName: String? = null

    @SerializedName("ItemList")
    var itemList: List<Item>? = null

    var selItemList: List<Item>? = null
    /**
     * Starts as an empty list; Gson builds the object through its no-argument constructor, so a
     * reply without this key leaves that empty list in place.
     */
    var extraList: MutableList<RetDataPerson>? = mutableListOf()

    /** A skill: an item the technician can do. */
    class Item {
        @SerializedName("ItemId")
        var itemId: String? = null

        @SerializedName("ItemName")
        var itemName: String? = null
    }

    /**
     * The parcel carries only this one string, so createFromParcel must read exactly one string
     * and nothing else.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(GSON.toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RetDataPerson> {
        override fun createFromParcel(parcel: Parcel): RetDataPerson = GSON.fromJson(parcel.readString(), RetDataPerson::class.java)

        override fun newArray(size: Int): Array<RetDataPerson?> = arrayOfNulls(size)
    }
}
