/*
 * Holds a user's profile fields and access token, filled from a server JSON object and passed
 * between Android components as a Parcelable. initWithJsonObject overwrites the fields in place.
 * writeToParcel and CREATOR.createFromParcel handle the same sixteen fields in one fixed order, so
 * adding or moving a field means changing both together.
 */
package com.valratix.ashwheels.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class UserModel(
    var success: Boolean?,
    var msg: String?,
    var id: String?,
    var is_freezed: Int?,
    var firstName: String?,
    var lastName: String?,
    var userName: String?,
    var email: String?,
    var status: String?,
    var createdAt: String,
    var updatedAt: String,
    var contactNumber: String,
    var accessToken: String,
    var userTypeId: String,
    var serviceType: String,
    var is_verified: String

) : Parcelable {

    /**
     * Default instance with success false, is_freezed 0 and empty strings, meant to be filled
     * afterwards by initWithJsonObject.
     */
    constructor() : this(false, "", "", 0, "", "", "", "", "", "", "", "", "", "", "", "")

    /**
     * The opt getters do not throw on a missing key: an absent boolean comes back false and an
     * absent int 0, so a partial response still yields a fully set object.
     */
    fun initWithJsonObject(jsonObject: JSONObject): UserModel {
        this.success = jsonObject.optBoolean("success")
        this.msg = jsonObject.optString("msg")
        this.id = jsonObject.optString("id")
        this.firstName = jsonObject.optString("first_name","")
        this.lastName = jsonObject.optString("last_name","")
        this.userName = jsonObject.optString("username")
        this.email = jsonObject.optString("email")
        this.status = jsonObject.optString("status")
        this.createdAt = jsonObject.optString("created_at")
        this.updatedAt = jsonObject.optString("updated_at")
        this.contactNumber = jsonObject.optString("contact_number")
        this.accessToken = jsonObject.optString("access_token")
        this.userTypeId = jsonObject.optString("user_type_id")
        this.serviceType = jsonObject.optString("service_type")
        this.is_freezed = jsonObject.optInt("is_freezed")
        this.is_verified = jsonObject.optString("is_verified")
        return this
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable numbers are written as a presence flag followed by the value
        val success = this.success
        // For example, success true writes 1 then 1, while null writes a single 0 and no second
        // int.
        if (success == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (success) 1 else 0)
        }
        parcel.writeString(msg)
        parcel.writeString(id)
        val is_freezed = this.is_freezed
        if (is_freezed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(is_freezed)
        }
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(userName)
        parcel.writeString(email)
        parcel.writeString(status)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeString(contactNumber)
        parcel.writeString(accessToken)
        parcel.writeString(userTypeId)
        parcel.writeString(serviceType)
        parcel.writeString(is_verified)
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserModel> {
        override fun createFromParcel(parcel: Parcel): UserModel {
            // Arguments are evaluated left to right, so the reads follow the write order. The
            // second readInt for success or is_freezed runs only when the flag read just before it
            // is nonzero. The last seven strings use !! because they are declared non-null and
            // were written from non-null fields.
            return UserModel(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Used by the platform when unparceling arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<UserModel?> {
            return arrayOfNulls(size)
        }
    }
}
