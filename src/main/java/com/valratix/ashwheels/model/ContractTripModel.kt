/*
 * Stores one contract trip as a Realm record, which is filled in one of two ways: from a server
 * JSON object through initWithJsonObject, or from a map of form values through initWithMap. The
 * JSON path copies flat fields, builds new pickup, drop-off and rig child records from nested
 * arrays, and derives totalKms from the waiting and driven distances. The map path instead looks
 * up pickup, drop-off, rig, vehicle and contract records already stored in the default Realm,
 * marks the trip NotStart and keeps the whole map as JSON in createJson. Both paths assign a fresh
 * id from AppGlobal, so each call gives the record a new primary key.
 */
package com.valratix.ashwheels.model

import android.util.Log

import com.valratix.ashwheels.util.AppGlobal

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Realm creates instances through the empty primary constructor, and the class is open so Realm
 * can subclass it.
 */
open class ContractTripModel():RealmObject() {
    @PrimaryKey
    var id:String = ""
    var contractTripDuration:String = ""
    var verificationStatus:String = ""
    var contactTripId:String = ""
    var monthlyContactId:String = ""
    var tripStatus: String  = ""
    var pickupPoint:String = ""
    var dropPoint:String = ""
    var clientName = ""
    var rig: String = ""
    var serviceType:String = ""
    var plateNumber = ""
    /**
     * Holds the ordinal of TripLogModel.SyncStatus, so reordering that enum changes what stored
     * values mean; it defaults to Complete and only initWithMap sets NotStart.
     */
    var syncStatus:Int = TripLogModel.SyncStatus.Complete.ordinal
    /**
     * Filled only by initWithMap, with the input map serialized as JSON; trips built from JSON
     * leave it empty.
     */
    var createJson:String = ""
    var createdAt: String = ""
    var loadingEnable:String = ""
    var serviceTypeName:String = ""
    var clientId:String = ""
    var pickupCoordinates:String = ""
    var dropOffCoordinates:String = ""
    /**
     * Stays empty when neither waiting_km nor total_kms was present in the JSON.
     */
    var totalKms:String = ""
    var waitingKms:String = ","
    var driverKms:String = ""
    var pickUpPointList:RealmList<PickUpPointModel> = RealmList()
    var dropOfPointList:RealmList<DropOffPointModel> = RealmList()
    var rigList:RealmList<RigModel> = RealmList()
    var vehicle_type:String = ""
    var can_change:String = ""
    var check_in:String = ""
    var check_out:String = ""


    /**
     * Delegates to this() first so the Realm default values are set, then overwrites every field
     * from its matching argument in the same order.
     */
    constructor(id:String, contractTripDuration:String, verificationStatus:String, contactTripId:String,
                monthlyContactId:String, tripStatus:String, pickupPoint:String, dropPoint:String
                ,clientName:String, rig:String, serviceType:String, plateNumber:String, syncStatus:Int, createJson:String,
                createdAt:String, loadingEnable:String, serviceTypeName: String, clientId:String, pickupCoordinates:String,
                dropOffCoordinates:String, totalKms:String,
                waitingKms:String, driverKms:String, pickUpPointList:RealmList<PickUpPointModel>, dropOfPointList:RealmList<DropOffPointModel>, rigList: RealmList<RigModel>,
               vehicle_type:String, can_change:String, check_in:String, check_out:String):this(){
        this.id = id
        this.contractTripDuration = contractTripDuration
        this.verificationStatus = verificationStatus
        this.contactTripId = contactTripId
        this.monthlyContactId = monthlyContactId
        this.tripStatus = tripStatus
        this.pickupPoint = pickupPoint
        this.dropPoint = dropPoint
        this.clientName = clientName
        this.rig = rig
        this.serviceType = serviceType
        this.plateNumber = plateNumber
        this.syncStatus = syncStatus
        this.createJson = createJson
        this.createdAt = createdAt
        this.loadingEnable = loadingEnable
        this.serviceTypeName = serviceTypeName
        this.clientId = clientId
        this.pickupCoordinates = pickupCoordinates
        this.dropOffCoordinates = dropOffCoordinates
        this.totalKms = totalKms
        this.waitingKms = waitingKms
        this.driverKms = driverKms
        this.pickUpPointList = pickUpPointList
        this.dropOfPointList = dropOfPointList
        this.rigList = rigList
        this.vehicle_type = vehicle_type
        this.can_change = can_change
        this.check_in = check_in
        this.check_out = check_out
    }

   /**
    * Overwrites this object's fields and returns it, so a new instance can be built and stored in
    * one expression; optString yields an empty string for any absent key.
    */
   fun initWithJsonObject(jsonObject: JSONObject):ContractTripModel {
       id = AppGlobal.instance.getUUID()!!

       var str = jsonObject.optString("ct_duration")
       contractTripDuration = str

       str = jsonObject.optString("is_verified")
       verificationStatus = str

       str = jsonObject.optString("contact_trip_id")
       contactTripId = str

       str = jsonObject.optString("monthly_contact_id")
       monthlyContactId = str

       str = jsonObject.optString("trip_status")
       tripStatus = str

       str = jsonObject.optString("pickup_point")
       pickupPoint = str

       str = jsonObject.optString("drop_point")
       dropPoint = str

       str = jsonObject.optString("client_name")
       clientName = str

       str = jsonObject.optString("rig_name")
       rig = str

       str = jsonObject.optString("service_type")
       serviceType = str

       str = jsonObject.optString("plate_number")
       plateNumber = str

       str = jsonObject.optString("created_at")
       createdAt = str

       str = jsonObject.optString("loading_enable")
       loadingEnable = str

       str = jsonObject.optString("service_type_name")
       serviceTypeName = str

       str = jsonObject.optString("client_id")
       clientId = str

       str = jsonObject.optString("vehicle_type")
       vehicle_type = str

       str = jsonObject.optString("can_change")
       can_change = str

       str = jsonObject.optString("check_in")
       check_in = str

       str = jsonObject.optString("check_out")
       check_out = str


       // optString turns a JSON null into the text "null", so an explicit null is stored as an
       // empty string rather than that text.
       if (jsonObject.optString("pickup_coordinates") == "null"){
           pickupCoordinates = ""
       }else{
           str = jsonObject.optString("pickup_coordinates", "")
           pickupCoordinates = str
       }


       if (jsonObject.optString("destination_coordinates") == "null"){
           dropOffCoordinates = ""
       }else{
           str = jsonObject.optString("destination_coordinates", "")
           dropOffCoordinates = str
       }



       // The pickup and drop-off arrays must both be present, because optJSONArray returns null
       // for a missing key and the !! then throws; each element must be a JSONObject or the cast
       // fails.
       val pickupArray = jsonObject.optJSONArray("pickup_loctions")!!
       val pickCount = pickupArray.length()
       for (i in 0 until pickCount){
           val pickupPoint = PickUpPointModel()
           pickUpPointList.add(pickupPoint.initWithJsonObject(pickupArray.get(i) as JSONObject))
       }

       val dropArray = jsonObject.optJSONArray("drop_locations")!!
       val dropCount = dropArray.length()
       for (i in 0 until dropCount){
           val dropPoint = DropOffPointModel()
           dropOfPointList.add(dropPoint.initWithJsonObject(dropArray.get(i) as JSONObject))
       }

       // Each rig entry becomes a new RigModel, built and appended in array order the same way as
       // the pickup and drop-off points.
       val rigArray = jsonObject.optJSONArray("rigs")
       val rigCount = rigArray.length()
       for (i in 0 until rigCount){
           val rigModel =  RigModel()
           rigList.add(rigModel.initWithJsonObject(rigArray.get(i) as JSONObject))
       }

       // A missing key reads as "null", as a JSON null does, so the sum below skips it.
       str = jsonObject.optString("waiting_km", "null")
       waitingKms = str

       // The server's total_kms value is kept in driverKms; totalKms itself is computed below.
       str = jsonObject.optString("total_kms", "null")
       driverKms = str

       // Total is waiting plus driven distance, or whichever of the two is present
       if (driverKms != "null" && waitingKms != "null"){
           // For example, waiting "3.5" and driven "10" give "13.5"; a present but non-numeric
           // value such as "" makes toFloat throw NumberFormatException.
           totalKms = ((waitingKms).toFloat() + (driverKms).toFloat()).toString()
       }else if(driverKms != "null"){
           totalKms = driverKms
       }else if(waitingKms != "null"){
           totalKms = waitingKms
       }


        return this;
    }

  /**
   * Every key read below must be in the map and every referenced id must match a stored record,
   * otherwise a !! throws; contactTripId "0" and tripStatus "Started" are fixed values for a
   * locally created trip.
   */
  fun initWithMap(hashMap: HashMap<String, String>):ContractTripModel {
      var str:String
      id = AppGlobal.instance.getUUID()!!

      contactTripId = "0"

       str = hashMap["monthly_contract_id"]!!
      monthlyContactId = str

      tripStatus = "Started"

      str = hashMap["trip_pickup_locations"]!!
      // The map values for locations and rigs are JSON array strings, and JSONArray throws
      // JSONException if one is malformed.
      val pickArray = JSONArray(str)
      var count = pickArray.length()
      for (i in 0 until count){
          val pickJson = pickArray.getJSONObject(i)
           var pickup = Realm.getDefaultInstance().where(PickUpPointModel::class.java)
              .equalTo("pickUpPointId", pickJson.optString("pick_up_id")).findFirst()!!
          // The stored PickUpPointModel whose pickUpPointId matches pick_up_id is appended, so the
          // trip links to points already in Realm.
          pickUpPointList.add(Realm.getDefaultInstance().where(PickUpPointModel::class.java)
              .equalTo("pickUpPointId", pickJson.optString("pick_up_id")).findFirst()!!)
      }

      str = hashMap["trip_dropoff_locations"]!!
      val dropArray = JSONArray(str)
      count = dropArray.length()
      for (i in 0 until count){
          val dropJson = dropArray.getJSONObject(i)
          var drop = Realm.getDefaultInstance().where(DropOffPointModel::class.java)
              .equalTo("dropPointId",dropJson.optString( "drop_off_id")).findFirst()!!
          // Drop-off entries are matched on dropPointId against drop_off_id in the same way.
          dropOfPointList.add(Realm.getDefaultInstance().where(DropOffPointModel::class.java)
              .equalTo("dropPointId",dropJson.optString( "drop_off_id")).findFirst()!!)
      }

       str = hashMap["trip_rigs"]!!
      val rigArray = JSONArray(str)
      count = rigArray.length()
      for (i in 0 until count){
          val rigJson = rigArray.getJSONObject(i)
           var rigModel = Realm.getDefaultInstance().where(RigModel::class.java)
              .equalTo("rigId",rigJson.optString("rig_id")).findFirst()!!
          rigList.add(rigModel)
      }



       // The vehicle record is read only to copy its plate number.
       str = hashMap["vehicle_id"]!!
       var vehicleModel =  Realm.getDefaultInstance().where(VehicleModel::class.java)
           .equalTo("vehicleId",str).findFirst()

      plateNumber = vehicleModel!!.plateNumber

      // The contract is found by the monthlyContactId set earlier in this method, so that
      // assignment must come first; client and service fields are copied from it.
      var contractModel = Realm.getDefaultInstance().where(MonthlyContract::class.java)
          .equalTo("contractId", monthlyContactId).findFirst()
      clientName = contractModel!!.clientName
      clientId = contractModel.clientId
      serviceType = contractModel.serviceType
      serviceTypeName = contractModel.serviceTypeName
      loadingEnable = contractModel.loadingEnable




      // NotStart marks this locally created trip as not yet synced, unlike the Complete default
      // used for trips built from JSON.
      syncStatus = TripLogModel.SyncStatus.NotStart.ordinal

      createJson = JSONObject(hashMap as Map<*, *>).toString()

      Log.i("map", createJson)

      return this
  }

}
