/*
 * Stores one drop-off point as a Realm object keyed by dropPointId, keeping the coordinates and
 * active flag as the raw strings received. Instances come either from the full constructor or from
 * the empty constructor followed by initWithJsonObject, which copies the JSON fields into this
 * object and returns it for chaining.
 */
package com.valratix.ashwheels.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.json.JSONObject

open class DropOffPointModel : RealmObject {

    @PrimaryKey
    var dropPointId = ""
    var dropPointName = ""
    var dropPointAddress = ""
    var dropPointContactPerson = ""
    var dropPointContactNumber = ""
    var coordinates = ""
    var isActive = ""

    constructor()

    constructor(
        dropPointId: String,
        dropPointName: String,
        dropPointAddress: String,
        dropPointContactPerson: String,
        dropPointContactNumber: String,
        coordinates: String,
        isActive: String
    ) {
        this.dropPointId = dropPointId
        this.dropPointName = dropPointName
        this.dropPointAddress = dropPointAddress
        this.dropPointContactPerson = dropPointContactPerson
        this.dropPointContactNumber = dropPointContactNumber
        this.coordinates = coordinates
        this.isActive = isActive
    }

    fun initWithJsonObject(jsonObject: JSONObject): DropOffPointModel {
        // optString returns an empty string when d_point_id is absent, so every such entry maps to
        // the same empty key.
        dropPointId = jsonObject.optString("d_point_id")
        dropPointName = jsonObject.optString("d_point_name").trim()
        dropPointAddress = jsonObject.optString("d_point_address")
        dropPointContactPerson = jsonObject.optString("d_point_contact_person")
        dropPointContactNumber = jsonObject.optString("d_point_contact_no")
        coordinates = jsonObject.optString("coordinates")
        isActive = jsonObject.optString("is_active")
        return this
    }
}
