/*
 * Stores every service from a 200 response in the default Realm, without filtering. Each element
 * of "data" fills a new ServiceModel. The full list is written in one transaction, where
 * copyToRealmOrUpdate overwrites services that have a matching primary key.
 */
package com.valratix.ashwheels

import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.model.ServiceModel
import io.realm.Realm
import io.realm.RealmList
import org.json.JSONObject

class ServiceListener : GetJSONListener {

    override fun onFailure(failure: String) {
    }

    override fun onSuccess(jsonFromNet: String, responseCode: Int) {

        if (responseCode == 200) {
            val getServicesData = JSONObject(jsonFromNet)
            // A body lacking the "data" array returns before Realm is opened.
            val jsonServicesArray = getServicesData.optJSONArray("data") ?: return
            val services = RealmList<ServiceModel>()
            (0 until jsonServicesArray.length()).map {

                val service = ServiceModel()
                val jsonObject: JSONObject = jsonServicesArray.optJSONObject(it)
                service.initWithJsonObject(jsonObject)
                services.add(service)
            }

            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.copyToRealmOrUpdate(services)
                }
            }
        }
    }
}
