/*
 * Carries one log entry between Android components as a Parcelable data class, not a Realm object.
 * initWithJsonObject fills it from JSON and picks the id field by the type argument, and the
 * parcel methods write and read the four strings in one fixed order.
 */
package com.valratix.ashwheels.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

data class LogModel(
    var logId: String,
    var logStatus: String,
    var logDate: String,
    var logTripId: String
) :
    Parcelable {

    constructor() : this("", "", "", "")

    fun initWithJsonObject(jsonObject: JSONObject, type: String): LogModel {
        // Only the exact string "Trip" reads trip_log_id; any other type, such as "trip", reads
        // log_id.
        when (type) {
            "Trip" -> {
                logId = jsonObject.optString("trip_log_id")
            }
            else -> {
                logId = jsonObject.optString("log_id")
            }
        }
        logStatus = jsonObject.optString("log_title")
        logDate = jsonObject.optString("created_at")
        logTripId = jsonObject.optString("trip_id")
        return this
    }

    /**
     * The write order must match the read order in createFromParcel: id, status, date, trip id.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(logId)
        parcel.writeString(logStatus)
        parcel.writeString(logDate)
        parcel.writeString(logTripId);
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogModel> {
        override fun createFromParcel(parcel: Parcel): LogModel {
            return LogModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LogModel?> {
            return arrayOfNulls(size)
        }
    }

}
