/*
 * Parses a monthly contract list response into MonthlyContract objects and saves every one of
 * them, unfiltered, to the default Realm in one transaction. The "data" array is read index by
 * index. Each element feeds initWithJsonObject on a fresh model before the model joins the list.
 */
package com.valratix.ashwheels

import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.model.MonthlyContract
import io.realm.Realm
import io.realm.RealmList
import org.json.JSONObject

class MonthlyContractListener : GetJSONListener {

    override fun onFailure(failure: String) {
    }

    /**
     * Expects a 200 body holding a "data" array; a body without it, like other codes, changes
     * nothing.
     */
    override fun onSuccess(jsonFromNet: String, responseCode: Int) {

        if (responseCode == 200) {
            val getDataFromServices = JSONObject(jsonFromNet)
            val jsonMonthlyContract = getDataFromServices.optJSONArray("data") ?: return
            val monthlyContracts = RealmList<MonthlyContract>()
            (0 until jsonMonthlyContract.length()).map {

                val monthlyContract = MonthlyContract()
                val jsonObject: JSONObject = jsonMonthlyContract.optJSONObject(it)
                monthlyContract.initWithJsonObject(jsonObject)
                monthlyContracts.add(monthlyContract)
            }

            // copyToRealmOrUpdate adds new contracts and overwrites stored ones that have the same
            // primary key. Contracts missing from the response stay stored.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.copyToRealmOrUpdate(monthlyContracts)
                }
            }
        }
    }
}
