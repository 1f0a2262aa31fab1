/*
 * Handles the server's reply to a request about one checklist. When the reply's JSON reports
 * success, the matching CheckListModel row is removed from the default Realm; otherwise the local
 * row stays. Network failures are only logged.
 */
package com.valratix.ashwheels

import android.util.Log
import com.valratix.ashwheels.model.CheckListModel
import io.realm.Realm
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * checkListId is matched against the "id" field of the stored checklist.
 */
class CheckListRequestCallback(private val checkListId: String) : Callback {

    override fun onFailure(call: Call, e: IOException) {

        Log.i("checkListRequest", "failure")
        e.printStackTrace()
    }

    override fun onResponse(call: Call, response: Response) {

        response.use {
            // A non-2xx status throws before the body is read, and response.use still closes the
            // response.
            if (!response.isSuccessful) throw IOException("Unexpected code $response")

            val responseBodyString = response.body!!.string()
            Log.i("checkListRequest", "-->$responseBodyString")
            val responseBodyObject = JSONObject(responseBodyString)

            // optBoolean yields false when "success" is absent, so the local row is kept. A row
            // already gone (deleted meanwhile) leaves nothing to delete.
            if (responseBodyObject.optBoolean("success")) {
                Realm.getDefaultInstance().use { realm ->
                    val results =
                        realm.where(CheckListModel::class.java).equalTo("id", checkListId).findFirst()
                    realm.executeTransaction {
                        results?.deleteFromRealm()
                    }
                }
            }
        }
    }
}
