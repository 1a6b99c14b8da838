/*
 * RoomModel is mapped from JSON by Gson, shown as a board row through MultiItemEntity, and passed
 * between screens as a Parcelable. After the JSON fields come five fields without @SerializedName
 * that hold list state: itemType, roomListSize, expanded, state and checked; the parcel carries
 * them too. writeToParcel and the Parcel constructor walk every field in the same order with
 * paired calls, so a field added to one must go to the other at the same place. RoomTech parcels
 * itself and is read back through createTypedArrayList.
 */
package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/** A room as pushed on socket type 1; itemType 1 marks a room-type header row of the board. */
class RoomModel() : MultiItemEntity, Parcelable {
    @SerializedName("RoomId")
    var roomId: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("RoomName")
    var roomName: String? = null

    @SerializedName("RoomNumName")
    var roomNumName: String? = null

    @SerializedName("RoomTypeName")
    var roomTypeName: String? = null

    /**
     * Nullable numbers such as this one go through writeValue and readValue, so a missing value
     * stays null rather than becoming 0.
     */
    @SerializedName("RoomTypeSort")
    var roomTypeSort: Int? = null

    @SerializedName("RoomState")
    var roomState: Int? = null

    @SerializedName("RoomStateName")
    var roomStateName: String? = null

    @SerializedName("RoomFree")
    var roomFree: Double? = null

    @SerializedName("BarrierReason")
    var barrierReason: String? = null

    @SerializedName("FloorName")
    var floorName: String? = null

    /**
     * A non-null Double defaulting to 0.0, so it is the only Double written with writeDouble; a
     * missing value reads as 0.0.
     */
    @SerializedName("BeltNum")
    var beltNum: Double = 0.0

    @SerializedName("BedCount")
    var bedCount: Int? = null

    @SerializedName("TotalNum")
    var totalNum: Int? = null

    @SerializedName("OpenRoomCode")
    var openRoomCode: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("VipCode")
    var vipCode: String? = null

    @SerializedName("OpenTime")
    var openTime: String? = null

    @SerializedName("TriggerTime")
    var triggerTime: String? = null

    @SerializedName("StartDirtyTime")
    var startDirtyTime: String? = null

    @SerializedName("StartSettleTime")
    var startSettleTime: String? = null

    @SerializedName("MaxRemainTime")
    var maxRemainTime: Int? = null

    @SerializedName("TotalConsume")
    var totalConsume: Double? = null

    /**
     * A nullable Boolean, so an unknown value stays apart from false; writeValue keeps the null
     * across the parcel.
     */
    @SerializedName("IsSettle")
    var isSettle: Boolean? = null

    @SerializedName("IsNight")
    var isNight: Boolean? = null

    @SerializedName("IsLink")
    var isLink: Boolean? = null

    @SerializedName("LinkName")
    var linkName: String? = null

    @SerializedName("LinkRoomCode")
    var linkRoomCode: String? = null

    @SerializedName("LeaveMessage")
    var leaveMessage: String? = null

    /**
     * writeStringList and createStringArrayList pair up, and a null list comes back as null.
     */
    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String>? = null

    /**
     * createTypedArrayList needs RoomTech's CREATOR, which is passed as the companion object
     * RoomTech.
     */
    @SerializedName("RoomTechList")
    var roomTechList: List<RoomTech>? = null

    /**
     * MultiItemEntity's row type, which the adapter uses to pick a layout; it is 0 unless set.
     */
    override var itemType: Int = 0
    var roomListSize: Int = 0
    var expanded: Boolean = false
    /**
     * A nullable Int of its own beside roomState; it is parceled with writeValue, so null
     * survives.
     */
    var state: Int? = null
    /**
     * Parceled as one byte, where nonzero means true.
     */
    var checked: Boolean = false

    /**
     * component1 and component2 let a caller write val (id, code) = room to get roomId and
     * roomCode.
     */
    operator fun component1() = roomId
    operator fun component2() = roomCode

    /**
     * Reads each field in writeToParcel's order; a single read out of step shifts every read after
     * it.
     */
    constructor(parcel: Parcel) : this() {
        roomId = parcel.readString()
        roomCode = parcel.readString()
        roomName = parcel.readString()
        roomNumName = parcel.readString()
        roomTypeName = parcel.readString()
        roomTypeSort = parcel.readValue(Int::class.java.classLoader) as? Int
        roomState = parcel.readValue(Int::class.java.classLoader) as? Int
        roomStateName = parcel.readString()
        roomFree = parcel.readValue(Double::class.java.classLoader) as? Double
        barrierReason = parcel.readString()
        floorName = parcel.readString()
        // readDouble pairs with writeDouble, since beltNum is never null.
        beltNum = parcel.readDouble()
        bedCount = parcel.readValue(Int::class.java.classLoader) as? Int
        totalNum = parcel.readValue(Int::class.java.classLoader) as? Int
        openRoomCode = parcel.readString()
        phone = parcel.readString()
        vipCode = parcel.readString()
        openTime = parcel.readString()
        triggerTime = parcel.readString()
        startDirtyTime = parcel.readString()
        startSettleTime = parcel.readString()
        maxRemainTime = parcel.readValue(Int::class.java.classLoader) as? Int
        totalConsume = parcel.readValue(Double::class.java.classLoader) as? Double
        // as? Boolean gives null both for a written null and for a value of any other type.
        isSettle = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isNight = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isLink = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        linkName = parcel.readString()
        linkRoomCode = parcel.readString()
        leaveMessage = parcel.readString()
        handCardCodeList = parcel.createStringArrayList()
        // Reading RoomTech goes through its CREATOR, and a null list that was written comes back
        // as null.
        roomTechList = parcel.createTypedArrayList(RoomTech)
        // itemType and roomListSize are raw ints and expanded is a byte, read in the same order
        // they were written.
        itemType = parcel.readInt()
        roomListSize = parcel.readInt()
        expanded = parcel.readByte() != 0.toByte()
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        checked = parcel.readByte() != 0.toByte()
    }

    /**
     * Writes every field in the order the Parcel constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roomId)
        parcel.writeString(roomCode)
        parcel.writeString(roomName)
        parcel.writeString(roomNumName)
        parcel.writeString(roomTypeName)
        parcel.writeValue(roomTypeSort)
        parcel.writeValue(roomState)
        parcel.writeString(roomStateName)
        parcel.writeValue(roomFree)
        parcel.writeString(barrierReason)
        parcel.writeString(floorName)
        parcel.writeDouble(beltNum)
        parcel.writeValue(bedCount)
        parcel.writeValue(totalNum)
        parcel.writeString(openRoomCode)
        parcel.writeString(phone)
        parcel.writeString(vipCode)
        parcel.writeString(openTime)
        parcel.writeString(triggerTime)
        parcel.writeString(startDirtyTime)
        parcel.writeString(startSettleTime)
        parcel.writeValue(maxRemainTime)
        parcel.writeValue(totalConsume)
        parcel.writeValue(isSettle)
        parcel.writeValue(isNight)
        parcel.writeValue(isLink)
        parcel.writeString(linkName)
        parcel.writeString(linkRoomCode)
        parcel.writeString(leaveMessage)
        // A null list is written so that createStringArrayList returns null.
        parcel.writeStringList(handCardCodeList)
        parcel.writeTypedList(roomTechList)
        parcel.writeInt(itemType)
        parcel.writeInt(roomListSize)
        parcel.writeByte(if (expanded) 1 else 0)
        parcel.writeValue(state)
        parcel.writeByte(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR, so the class gets the static CREATOR field that Android's Parcel looks up.
     */
    companion object CREATOR : Parcelable.Creator<RoomModel> {
        override fun createFromParcel(parcel: Parcel): RoomModel {
            return RoomModel(parcel)
        }

        override fun newArray(size: Int): Array<RoomModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A technician on the room, with a code, a ConsumeState number and an UnClockOrWait flag, all
     * nullable. Being its own Parcelable lets the room write the list with writeTypedList.
     */
    class RoomTech() : Parcelable {
        @SerializedName("TechCode")
        var techCode: String? = null

        @SerializedName("ConsumeState")
        var consumeState: Int? = null

        @SerializedName("UnClockOrWait")
        var unClockOrWait: Boolean? = null

        /**
         * Reads in writeToParcel's order: the code, then the two values written by writeValue.
         */
        constructor(parcel: Parcel) : this() {
            techCode = parcel.readString()
            consumeState = parcel.readValue(Int::class.java.classLoader) as? Int
            unClockOrWait = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(techCode)
            parcel.writeValue(consumeState)
            parcel.writeValue(unClockOrWait)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * This is also the argument createTypedArrayList gets when the room reads roomTechList.
         */
        companion object CREATOR : Parcelable.Creator<RoomTech> {
            override fun createFromParcel(parcel: Parcel): RoomTech {
                return RoomTech(parcel)
            }

            override fun newArray(size: Int): Array<RoomTech?> {
                return arrayOfNulls(size)
            }
        }
    }
}
