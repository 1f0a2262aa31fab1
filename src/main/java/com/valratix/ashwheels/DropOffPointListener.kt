/*
 * Stores the active drop-off points from a 200 response in the default Realm. Each "data" element
 * is parsed into a DropOffPointModel, and only those whose isActive reads "Yes" are kept. The kept
 * list is written in a single transaction.
 */
package com.valratix.ashwheels

import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.model.DropOffPointModel
import io.realm.Realm
import io.realm.RealmList
import org.json.JSONObject

class DropOffPointListener : GetJSONListener {
    override fun onFailure(failure: String) {

    }

    override fun onSuccess(jsonFromNet: String, responseCode: Int) {
        if (responseCode == 200) {
            val getDataFromService = JSONObject(jsonFromNet)
            val jsonOffPointsArray = getDataFromService.optJSONArray("data") ?: return
            val dropOffPoints = RealmList<DropOffPointModel>()
            (0 until jsonOffPointsArray.length()).forEach {
                val dropOffPoint = DropOffPointModel()
                val jsonObject: JSONObject = jsonOffPointsArray.optJSONObject(it)
                dropOffPoint.initWithJsonObject(jsonObject)
                // The match is exact and case-sensitive, so "yes" or "1" is dropped. A stored row
                // is not removed when its point turns inactive, since copyToRealmOrUpdate only
                // inserts or overwrites.
                if (dropOffPoint.isActive == "Yes") {
                    dropOffPoints.add(dropOffPoint)
                }

            }
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.copyToRealmOrUpdate(dropOffPoints)
                }
            }


        }
    }
}
