/*
 * Saves the active pickup points from a 200 response to the default Realm. Every element of "data"
 * becomes a PickUpPointModel through initWithJsonObject, and those whose isActive() returns "Yes"
 * are collected. The collection is written with copyToRealmOrUpdate in one transaction.
 */
package com.valratix.ashwheels

import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.model.PickUpPointModel
import io.realm.Realm
import io.realm.RealmList
import org.json.JSONObject

class PickupPointListener : GetJSONListener {
    override fun onFailure(failure: String) {

    }

    override fun onSuccess(jsonFromNet: String, responseCode: Int) {
        if (responseCode == 200) {
            val getDataFromService = JSONObject(jsonFromNet)
            val pickUpPoints = RealmList<PickUpPointModel>()
            val jsonPickupPointArray = getDataFromService.optJSONArray("data") ?: return

            (0 until jsonPickupPointArray.length()).forEach {
                val pickupPoint = PickUpPointModel()
                val jsonObject: JSONObject = jsonPickupPointArray.optJSONObject(it)
                pickupPoint.initWithJsonObject(jsonObject)

                // Only the exact string "Yes" passes. An inactive point's previously stored row is
                // left in place.
                if (pickupPoint.isActive() == "Yes") {
                    pickUpPoints.add(pickupPoint)
                }


            }
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.copyToRealmOrUpdate(pickUpPoints)
                }
            }

        }
    }
}
