/*
 * Keeps the local rig table in step with a 200 response. Each "data" element is parsed into a
 * RigModel, and those whose isActive() equals "Yes" are kept. The kept rigs are inserted or
 * updated in the default Realm in one transaction.
 */
package com.valratix.ashwheels

import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.model.RigModel
import io.realm.Realm
import io.realm.RealmList
import org.json.JSONObject

class RigListener : GetJSONListener {
    /**
     * Errors are dropped, leaving the stored rigs as they were.
     */
    override fun onFailure(failure: String) {

    }

    override fun onSuccess(jsonFromNet: String, responseCode: Int) {
        if (responseCode == 200) {
            val getDataFromService = JSONObject(jsonFromNet)
            val rigs = RealmList<RigModel>()
            val jsonRigArray = getDataFromService.optJSONArray("data") ?: return
            (0 until jsonRigArray.length()).forEach {
                val rig = RigModel()
                val jsonObject: JSONObject = jsonRigArray.optJSONObject(it)
                rig.initWithJsonObject(jsonObject)

                if (rig.isActive() == "Yes") {
                    rigs.add(rig)
                }
            }

            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.copyToRealmOrUpdate(rigs)
                }
            }
        }
    }
}
