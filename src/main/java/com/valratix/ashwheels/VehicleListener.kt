/*
 * Stores the active vehicles from a 200 response in the default Realm. Each "data" element is
 * parsed into a VehicleModel, and the kept vehicles are written in one transaction.
 */
package com.valratix.ashwheels

import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.model.VehicleModel
import io.realm.Realm
import io.realm.RealmList
import org.json.JSONObject

class VehicleListener : GetJSONListener {
    override fun onFailure(failure: String) {

    }

    override fun onSuccess(jsonFromNet: String, responseCode: Int) {
        if (responseCode == 200) {
            val getDataFromService = JSONObject(jsonFromNet)
            val vehicles = RealmList<VehicleModel>()
            val jsonVehicleArray = getDataFromService.optJSONArray("data") ?: return
            (0 until jsonVehicleArray.length()).forEach {
                val vehicle = VehicleModel()
                val jsonObject: JSONObject = jsonVehicleArray.optJSONObject(it)
                vehicle.initWithJsonObject(jsonObject)
                // Unlike the point and rig listeners, this one treats a vehicle as active when the
                // value is the string "1", not "Yes". Any other value, including "Yes", drops the
                // vehicle.
                if (vehicle.isActive == "1") {
                    vehicles.add(vehicle)
                }
            }
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.copyToRealmOrUpdate(vehicles)
                }
            }

        }
    }
}
