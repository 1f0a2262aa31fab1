/*
 * Carries a passenger's name and contact as a Parcelable so it can travel between Android
 * components; either field may be null.
 */
package com.valratix.ashwheels.model

import android.os.Parcel
import android.os.Parcelable

data class PassengerModel(var name: String? = "", var contact: String? = "") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(contact)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PassengerModel> {
        override fun createFromParcel(parcel: Parcel): PassengerModel {
            // Reads name before contact, matching the order writeToParcel wrote them; changing the
            // order on one side only would swap the two values.
            return PassengerModel(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PassengerModel?> {
            return arrayOfNulls(size)
        }
    }
}
