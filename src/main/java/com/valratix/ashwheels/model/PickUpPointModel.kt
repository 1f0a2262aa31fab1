/*
 * Stores one pick-up point as a Realm object keyed by its id, with every attribute, including
 * coordinates and the active flag, held as a String. A caller creates an empty instance with the
 * no-argument constructor and fills it from a server JSON record through initWithJsonObject. That
 * method returns the same object, so the call can be chained straight into a Realm write. The
 * setters change single fields afterwards.
 */
package com.valratix.ashwheels.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.json.JSONObject

open class PickUpPointModel : RealmObject {

    /**
     * Realm treats two objects with the same id as the same record, so each stored point needs its
     * own id.
     */
    @PrimaryKey
    private var pickUpPointId: String = ""
    private var pickUpPointName: String = ""
    private var pickUpPointAddress: String = ""
    private var pickUpPointContactPerson: String = ""
    private var pickUpPointContactNumber: String = ""
    private var coordinates: String = ""
    /**
     * Kept as the raw JSON text rather than a Boolean, so isActive() returns a String, not true or
     * false.
     */
    private var isActive: String = ""


    constructor(
        pickUpPointId: String,
        pickUpPointName: String,
        pickUpPointAddress: String,
        pickUpPointContactPerson: String,
        pickUpPointContactNumber: String,
        coordinates: String,
        isActive: String
    ) {
        this.pickUpPointId = pickUpPointId
        this.pickUpPointName = pickUpPointName
        this.pickUpPointAddress = pickUpPointAddress
        this.pickUpPointContactPerson = pickUpPointContactPerson
        this.pickUpPointContactNumber = pickUpPointContactNumber
        this.coordinates = coordinates
        this.isActive = isActive
    }

    fun getPickUpPointId(): String {
        return pickUpPointId
    }

    fun setPickUpPointId(pickUpPointId: String) {
        this.pickUpPointId = pickUpPointId
    }

    fun getPickUpPointName(): String {
        return pickUpPointName
    }

    fun setPickUpPointName(pickUpPointName: String) {
        this.pickUpPointName = pickUpPointName
    }

    fun getPickUpPointAddress(): String {
        return pickUpPointAddress
    }

    fun setPickUpPointAddress(pickUpPointAddress: String) {
        this.pickUpPointAddress = pickUpPointAddress
    }

    fun getPickUpPointContactPerson(): String {
        return pickUpPointContactPerson
    }

    fun setPickUpPointContactPerson(pickUpPointContactPerson: String) {
        this.pickUpPointContactPerson = pickUpPointContactPerson
    }

    fun getPickUpPointContactNumber(): String {
        return pickUpPointContactNumber
    }

    fun setPickUpPointContactNumber(pickUpPointContactNumber: String) {
        this.pickUpPointContactNumber = pickUpPointContactNumber
    }

    fun getCoordinates(): String {
        return coordinates
    }

    fun setCoordinates(coordinates: String) {
        this.coordinates = coordinates
    }

    fun isActive(): String {
        return isActive
    }

    fun setActive(active: String) {
        isActive = active
    }

    /**
     * Realm needs a no-argument constructor to build instances when it reads results; every field
     * starts as an empty string.
     */
    constructor() {
        pickUpPointId = ""
        pickUpPointName = ""
        pickUpPointAddress = ""
        pickUpPointContactPerson = ""
        pickUpPointContactNumber = ""
        coordinates = ""
        isActive = ""
    }


    /**
     * Overwrites every field of this object and returns it. optString gives an empty string for a
     * missing key, so absent fields become "" instead of causing a failure. Only the name is
     * trimmed, so " Gate 3 " is stored as "Gate 3".
     */
    fun initWithJsonObject(jsonObject: JSONObject): PickUpPointModel {


        pickUpPointId = jsonObject.optString("p_point_id")
        pickUpPointName = jsonObject.optString("p_point_name").trim()
        pickUpPointAddress = jsonObject.optString("p_point_address")
        pickUpPointContactPerson = jsonObject.optString("p_point_contact_person")
        pickUpPointContactNumber = jsonObject.optString("p_point_contact_no")
        coordinates = jsonObject.optString("coordinates")
        isActive = jsonObject.optString("is_active")

        return this
    }

}
