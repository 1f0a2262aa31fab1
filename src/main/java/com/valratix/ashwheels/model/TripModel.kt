/*
 * Holds one trip as a Realm object and fills it from a server JSON object. An instance is either
 * built empty with the no-argument constructor and then passed through initWithJsonObject, or
 * filled field by field with the full constructor. initWithJsonObject overwrites almost every
 * field with an optString value, works out totalKms from two distance keys, and rebuilds both
 * point lists from nested arrays. The update flag only decides whether tripId, the primary key, is
 * read from the JSON.
 */
package com.valratix.ashwheels.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.json.JSONException
import org.json.JSONObject

open class TripModel() : RealmObject() {


    /**
     * initWithJsonObject leaves this key untouched when update is true, so an object being
     * refreshed keeps the key it already has.
     */
    @PrimaryKey
    var tripId: String = ""
    /**
     * Filled from the "is_verified" key, not from a key with this field's name.
     */
    var verificationStatus: String = ""
    var clientName: String = ""
    /**
     * Nullable, but initWithJsonObject always assigns a string here, because optString gives ""
     * for a missing key.
     */
    var clientId: String? = ""
    var dPointId: String? = ""
    var dPointName: String = ""
    var pPointId: String? = ""
    var pPointName: String = ""
    var vehicleId: String = ""
    var plateNumber: String = ""
    var pickUpPoint: String = ""
    var destinationPoint: String = ""
    var estimatePickupTime: String = ""
    var estimateDropoffTime: String = ""
    var employeeId: String = ""
    var tripStatus: String = ""
    /**
     * No JSON key feeds this field. It is computed from waitingKms and driverKms, and if both are
     * absent it keeps its previous value ("" on a new object).
     */
    var totalKms: String = ""
    var waitingKms: String = ""
    /**
     * Read from the "total_kms" key, and later summed into totalKms.
     */
    var driverKms: String = ""
    var serviceType: String = ""
    var serviceName: String = ""
    var contactPerson: String = ""
    var contactNumber: String = ""
    var declineReason: String = ""
    var tripExpenses: String = ""
    var invoiceAmount: String = ""
    var isInvoiced: String = ""
    var qouteId: String = ""
    var tripComment: String = ""
    var tripDescription: String = ""
    var docSubmitted: String = ""
    var docSubmittedDate: String = ""
    var commodity: String = ""
    var tripMode: String = ""
    var createdAt: String = ""
    var loadingEnable: String = ""
    var pickupCoordinates: String = ""
    var dropOffCoordinates: String = ""
    var tripDuration: String = ""
    var vehicle_type: String = ""
    var can_change: String = ""
    /**
     * initWithJsonObject clears and refills both lists on each call, so they reflect only the
     * latest JSON.
     */
    var pickUpPointList: RealmList<PickUpPointModel> = RealmList()
    var dropOfPointList: RealmList<DropOffPointModel> = RealmList()

    /**
     * Assigns each argument to the field of the same name and reads no JSON. totalKms is taken as
     * given rather than derived.
     */
    constructor(
        clientName: String, verificationStatus: String, clientId: String?, dPointId: String?,
        dPointName: String,
        pPointId: String?, pPointName: String, vehicleId: String, plateNumber: String,
        tripId: String, pickUpPoint: String, destinationPoint: String,
        estimatePickupTime: String, estimateDropoffTime: String,
        employeeId: String, tripStatus: String, totalKms: String, waitingKms: String,
        driverKms: String, serviceType: String, serviceName: String, contactPerson: String,
        contactNumber: String, declineReason: String, tripExpenses: String,
        invoiceAmount: String, isInvoiced: String, qouteId: String, tripComment: String,
        tripDescription: String, docSubmitted: String, docSubmittedDate: String,
        commodity: String, tripMode: String,
        createdAt: String, loadingEnable: String, pickupCoordinates: String,
        dropOffCoordinates: String, tripDuration: String, vehicle_type: String,
        can_change: String, pickUpPointList: RealmList<PickUpPointModel>,
        dropOfPointList: RealmList<DropOffPointModel>
    ) : this() {
        this.clientName = clientName
        this.verificationStatus = verificationStatus
        this.clientId = clientId
        this.dPointId = dPointId
        this.dPointName = dPointName
        this.pPointId = pPointId
        this.pPointName = pPointName
        this.vehicleId = vehicleId
        this.plateNumber = plateNumber
        this.tripId = tripId
        this.pickUpPoint = pickUpPoint
        this.destinationPoint = destinationPoint
        this.estimatePickupTime = estimatePickupTime
        this.estimateDropoffTime = estimateDropoffTime
        this.employeeId = employeeId
        this.tripStatus = tripStatus
        this.totalKms = totalKms
        this.waitingKms = waitingKms
        this.driverKms = driverKms
        this.serviceType = serviceType
        this.serviceName = serviceName
        this.contactPerson = contactPerson
        this.contactNumber = contactNumber
        this.declineReason = declineReason
        this.tripExpenses = tripExpenses
        this.invoiceAmount = invoiceAmount
        this.isInvoiced = isInvoiced
        this.qouteId = qouteId
        this.tripComment = tripComment
        this.tripDescription = tripDescription
        this.docSubmitted = docSubmitted
        this.docSubmittedDate = docSubmittedDate
        this.commodity = commodity
        this.tripMode = tripMode
        this.createdAt = createdAt
        this.loadingEnable = loadingEnable
        this.pickupCoordinates = pickupCoordinates
        this.dropOffCoordinates = dropOffCoordinates
        this.tripDuration = tripDuration
        this.vehicle_type = vehicle_type
        this.can_change = can_change
        this.pickUpPointList = pickUpPointList
        this.dropOfPointList = dropOfPointList
    }

    /**
     * Fields are assigned one after another, so an exception thrown partway leaves the earlier
     * fields already overwritten. The two location arrays are required: if either key is missing,
     * the !! below throws a NullPointerException.
     */
    @Throws(JSONException::class)
    fun initWithJsonObject(jsonObject: JSONObject, update: Boolean): TripModel {
        this.clientName = jsonObject.optString("client_name")
        this.clientId = jsonObject.optString("client_id")
        this.verificationStatus = jsonObject.optString("is_verified")
        this.dPointId = jsonObject.optString("d_point_id")
        this.dPointName = jsonObject.optString("d_point_name").trim()
        this.pPointId = jsonObject.optString("p_point_id")
        this.pPointName = jsonObject.optString("p_point_name").trim()
        this.vehicleId = jsonObject.optString("vehicle_id")
        this.plateNumber = jsonObject.optString("plate_number")


        // When update is true, the JSON "trip_id" is ignored even if it is present.
        if(!update){
            this.tripId = jsonObject.optString("trip_id").trim()
        }

        this.pickUpPoint = jsonObject.optString("pick_up_point")
        this.destinationPoint = jsonObject.optString("destination_point")
        this.estimatePickupTime = jsonObject.optString("estimate_pickup_time")
        this.estimateDropoffTime = jsonObject.optString("estimate_dropoff_time")
        this.employeeId = jsonObject.optString("employee_id")
        this.tripStatus = jsonObject.optString("trip_status")
        // A missing key reads as "null", as a JSON null does, so the sum below skips it.
        this.waitingKms = jsonObject.optString("waiting_km", "null")
        this.driverKms = jsonObject.optString("total_kms", "null")
        // totalKms is the sum of waiting and driver kms, or whichever of them is present
        if (driverKms != "null" && waitingKms != "null") {
            this.totalKms = (waitingKms.toFloat() + driverKms.toFloat()).toString()
        } else if (driverKms != "null") {
            // When only driverKms is present, its string is copied unchanged, so "10" stays "10"
            // with no ".0".
            this.totalKms = driverKms
        } else if (waitingKms != "null") {
            this.totalKms = waitingKms
        }
        // The display name and the type code come from two separate keys, "service_type_name" and
        // "service_type".
        this.serviceName = jsonObject.optString("service_type_name")
        this.serviceType = jsonObject.optString("service_type")
        this.contactPerson = jsonObject.optString("contact_person")
        this.contactNumber = jsonObject.optString("contact_number")
        this.declineReason = jsonObject.optString("decline_reason")
        this.tripExpenses = jsonObject.optString("trip_expenses")
        this.invoiceAmount = jsonObject.optString("invoice_amount")
        this.isInvoiced = jsonObject.optString("is_invoiced")
        this.qouteId = jsonObject.optString("qoute_id")
        this.tripComment = jsonObject.optString("trip_comment")
        this.tripDescription = jsonObject.optString("trip_description")
        this.docSubmitted = jsonObject.optString("doc_submitted")
        this.docSubmittedDate = jsonObject.optString("doc_submitted_date")
        this.commodity = jsonObject.optString("commodity")
        this.tripMode = jsonObject.optString("trip_mode")
        this.createdAt = jsonObject.optString("created_at")
        this.loadingEnable = jsonObject.optString("loading_enable")
        // A JSON null would otherwise be stored as the text "null". A missing key already reads as
        // "", so both cases end up as "".
        this.pickupCoordinates = if(jsonObject.optString("pickup_coordinates") == "null"){
            ""
        } else {
            jsonObject.optString("pickup_coordinates", "")
        }

        // Works the same way as the pickup coordinates, but reads the "destination_coordinates"
        // key.
        this.dropOffCoordinates = if(jsonObject.optString("destination_coordinates") == "null"){
            ""
        } else {
            jsonObject.optString("destination_coordinates", "")
        }
        this.tripDuration = jsonObject.optString("trip_duration")
        this.vehicle_type = jsonObject.optString("vehicle_type")
        this.can_change = jsonObject.optString("can_change")

        val pickUpPointArray =
            jsonObject.optJSONArray("pickup_loctions")!!
        pickUpPointArray.let {
            // Clearing first means a second call replaces the points instead of adding duplicates.
            pickUpPointList.clear()
            for (i in 0 until pickUpPointArray.length()) {
                // Each array element must be a JSONObject, or the cast throws ClassCastException.
                // Each child model fills itself through its own initWithJsonObject.
                pickUpPointList.add(
                    PickUpPointModel().initWithJsonObject(pickUpPointArray[i] as JSONObject)
                )
            }
        }

        val dropOffPointArray =
            jsonObject.optJSONArray("drop_locations")!!
        dropOffPointArray.let {
            // Cleared before refilling, for the same reason as the pickup list.
            dropOfPointList.clear()
            for (i in 0 until dropOffPointArray.length()) {
                dropOfPointList.add(
                    DropOffPointModel().initWithJsonObject(dropOffPointArray[i] as JSONObject)
                )
            }
        }
        // Returns the same instance, so the call can be chained directly after TripModel().
        return this
    }
}
