/*
 * Gson target for the store's appointment list. RetData offers two views. The list field reuses
 * ResAppointmentList1Model.RetData. The resultModel field holds appointmentList, which gives each
 * appointment's group id, room code and booked technicians. PersonReg is the technician-booking
 * entry shared by this response, the detail response and the list response. It is Parcelable so
 * that it can travel inside a parceled ResAppointmentList1Model.RetData.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 预约列表: the appointments of the store, and the technicians booked for each.
 */
class ResAppointmentListModel : ResBaseModel() {
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("List")
        var list: List<ResAppointmentList1Model.RetData>? = null

        @SerializedName("ResultModel")
        var resultModel: ResultModel? = null

        class ResultModel {
            @SerializedName("AppointmentList")
            var appointmentList: List<Appointment>? = null

            class Appointment {
                @SerializedName("GroupId")
                var groupId: String? = null

                @SerializedName("RoomCode")
                var roomCode: String? = null

                @SerializedName("PersonRegs")
                var personRegs: List<PersonReg?>? = null
            }
        }
    }

    /** One technician booked in an appointment, with the item and whether the guest asked for them. */
    class PersonReg() : Parcelable {
        @SerializedName("ItemId")
        var itemId: String? = null

        @SerializedName("ItemName")
        var itemName: String? = null

        @SerializedName("PersonCode")
        var personCode: String? = null

        @SerializedName("PersonName")
        var personName: String? = null

        /**
         * An Int flag kept nullable. writeValue and readValue carry null through a parcel.
         */
        @SerializedName("IsCall")
        var isCall: Int? = null

        /**
         * writeValue boxes the Boolean, so a null Force survives parcelling and comes back as
         * null.
         */
        @SerializedName("Force")
        var force: Boolean? = null

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A new field must go at
         * the same position in both methods.
         */
        constructor(parcel: Parcel) : this() {
            itemId = parcel.readString()
            itemName = parcel.readString()
            personCode = parcel.readString()
            personName = parcel.readString()
            isCall = parcel.readValue(Int::class.java.classLoader) as? Int
            force = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(itemId)
            parcel.writeString(itemName)
            parcel.writeString(personCode)
            parcel.writeString(personName)
            parcel.writeValue(isCall)
            parcel.writeValue(force)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so that Android and createTypedArrayList in ResAppointmentList1Model can
         * rebuild entries.
         */
        companion object CREATOR : Parcelable.Creator<PersonReg> {
            override fun createFromParcel(parcel: Parcel): PersonReg {
                return PersonReg(parcel)
            }

            override fun newArray(size: Int): Array<PersonReg?> {
                return arrayOfNulls(size)
            }
        }
    }
}
