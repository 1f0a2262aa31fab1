/*
 * Holds one vehicle record as a Realm object keyed by vehicleId. initWithJsonObject fills it from
 * JSON, overwrites every field and returns the same instance.
 */
package com.valratix.ashwheels.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.json.JSONObject

open class VehicleModel(
    @PrimaryKey
    var vehicleId: String = "",
    var vehicleName: String = "",
    var vehicleModel: String = "",
    var vehicleMake: String = "",
    var plateNumber: String = "",
    var isActive: String = "",
    var section: String = ""
) : RealmObject() {

    /**
     * optString yields an empty string for absent keys, so missing fields (even vehicle_id, the
     * key) become empty. Only the name is trimmed, and is_active stays unparsed text.
     */
    fun initWithJsonObject(jsonObject: JSONObject): VehicleModel {
        vehicleId = jsonObject.optString("vehicle_id")
        vehicleName = jsonObject.optString("vehicle_name").trim()
        vehicleModel = jsonObject.optString("vehicle_model")
        vehicleMake = jsonObject.optString("vehicle_make")
        plateNumber = jsonObject.optString("plate_number")
        isActive = jsonObject.optString("is_active")
        section = jsonObject.optString("section")

        return this
    }
}
