/*
 * Gson target for a list of appointment groups, one RetData per room. RetData is also Parcelable
 * so that a group can be put into an Intent. Its parcel order is groupId, roomCode, personRegs,
 * customerName, phone, arrivalTime. writeToParcel and the Parcel constructor must keep that order
 * in step, or every later field is read from the wrong slot.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

class ResAppointmentList1Model : ResBaseModel() {
    @SerializedName("RetData")
    var retData: List<RetData>? = null

    /** One appointment group for a room; passed to the check-in and edit screens as "key_obj". */
    class RetData() : Parcelable {
        @SerializedName("GroupId")
        var groupId: String? = null

        @SerializedName("RoomCode")
        var roomCode: String? = null

        @SerializedName("PersonRegs")
        var personRegs: List<ResAppointmentListModel.PersonReg?>? = null

        @SerializedName("CustomerName")
        var customerName: String? = null

        @SerializedName("Phone")
        var phone: String? = null

        @SerializedName("ArrivalTime")
        var arrivalTime: String? = null

        constructor(parcel: Parcel) : this() {
            groupId = parcel.readString()
            roomCode = parcel.readString()
            // Builds the list through PersonReg's CREATOR and matches writeTypedList below. Null
            // entries come back as null.
            personRegs = parcel.createTypedArrayList(ResAppointmentListModel.PersonReg)
            customerName = parcel.readString()
            phone = parcel.readString()
            arrivalTime = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(groupId)
            parcel.writeString(roomCode)
            // A null list is written as length -1 and read back as null, not as an empty list.
            parcel.writeTypedList(personRegs)
            parcel.writeString(customerName)
            parcel.writeString(phone)
            parcel.writeString(arrivalTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so Android can rebuild RetData from a parcel or an Intent extra.
         */
        companion object CREATOR : Parcelable.Creator<RetData> {
            override fun createFromParcel(parcel: Parcel): RetData {
                return RetData(parcel)
            }

            override fun newArray(size: Int): Array<RetData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
