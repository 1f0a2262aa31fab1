/*
 * One trip's kilometre figures and verification flag, filled from a JSON object and copied through
 * a Parcel. OverTime creates each instance with the no-argument constructor and calls
 * initWithJsonObject on it. It also writes and reads each entry inline within its own parcel data,
 * so this class's field order is part of OverTime's layout.
 */
package com.valratix.ashwheels.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * Model class for a trip entry of OverTime
 */

data class OverTimeData(
    var tripId: Int?,
    var tripType: String?,
    var verifiedKms: Int,
    var unverifiedKms: Int,
    var totalKms: Int,
    var isVerified: Int
) : Parcelable {

    constructor() : this(0, "", 0, 0, 0, 0)

    fun initWithJsonObject(jsonObject: JSONObject): OverTimeData {
        // optInt gives 0 for a missing or non-numeric key, so tripId is a number after this call
        // and only the Parcel path can make it null.
        tripId = jsonObject.optInt("trip_id")
        tripType = jsonObject.optString("trip_type")
        verifiedKms = jsonObject.optInt("verified_kms")
        unverifiedKms = jsonObject.optInt("unverified_kms")
        totalKms = jsonObject.optInt("total_kms")
        // Kept as the raw integer from is_verified, with no conversion to a Boolean.
        isVerified = jsonObject.optInt("is_verified")
        return this
    }

    //region Parcelable methods
    private constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        tripId?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
        // writeString accepts null and readString returns it as null, so a null tripType survives
        // the round trip.
        writeString(tripType)
        writeInt(verifiedKms)
        writeInt(unverifiedKms)
        writeInt(totalKms)
        writeInt(isVerified)
    }

    companion object CREATOR : Parcelable.Creator<OverTimeData> {
        override fun createFromParcel(parcel: Parcel) = OverTimeData(parcel)
        override fun newArray(size: Int) = arrayOfNulls<OverTimeData>(size)
    }
    //endregion
}
