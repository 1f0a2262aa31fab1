/*
 * Turns a successful client list response into ClientModel objects and writes them all to the
 * default Realm in one transaction. Each element of the "data" array fills one new model through
 * initWithJsonObject. copyToRealmOrUpdate then inserts new rows and overwrites ones that share a
 * primary key.
 */
package com.valratix.ashwheels

import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.model.ClientModel
import io.realm.Realm
import io.realm.RealmList
import org.json.JSONObject

class ClientListener : GetJSONListener {
    /**
     * Failures are ignored, so the stored clients stay unchanged.
     */
    override fun onFailure(failure: String) {
    }

    override fun onSuccess(jsonFromNet: String, responseCode: Int) {

        if (responseCode == 200) {
            val getDataFromService = JSONObject(jsonFromNet)
            val clients = RealmList<ClientModel>()

            val jsonClientsArray = getDataFromService.optJSONArray("data") ?: return
            (0 until jsonClientsArray.length()).map {
                val client = ClientModel()
                val jsonObject = jsonClientsArray.optJSONObject(it)
                client.initWithJsonObject(jsonObject)
                clients.add(client)
            }

            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.copyToRealmOrUpdate(clients)
                }
            }
        }
    }
}
