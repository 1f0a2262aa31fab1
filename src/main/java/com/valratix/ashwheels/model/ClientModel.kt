/*
 * Stores one client as a Realm object whose primary key is the client name rather than the client
 * id, so two clients with the same trimmed name share one row. initWithJsonObject fills every
 * field from a server JSON object and returns the same instance.
 */
package com.valratix.ashwheels.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.json.JSONObject

open class ClientModel : RealmObject  {

    @PrimaryKey
    var clientName = ""
    var clientId = ""
    var clientOfficeNo = ""
    var clientMobileNo = ""
    var clientAddress = ""
    var clientEmail = ""

    constructor()

    constructor(
        clientName: String,
        clientId: String,
        clientOfficeNo: String,
        clientMobileNo: String,
        clientAddress: String,
        clientEmail: String
    ) {
        this.clientName = clientName
        this.clientId = clientId
        this.clientOfficeNo = clientOfficeNo
        this.clientMobileNo = clientMobileNo
        this.clientAddress = clientAddress
        this.clientEmail = clientEmail
    }

    fun initWithJsonObject(jsonObject: JSONObject): ClientModel {
        clientId = jsonObject.optString("client_id")
        // The name is trimmed because it is the key; optString returns an empty string when the
        // field is missing.
        clientName = jsonObject.optString("client_name").trim()
        clientOfficeNo = jsonObject.optString("client_office_no")
        clientMobileNo = jsonObject.optString("client_mobile_no")
        clientAddress = jsonObject.optString("client_address")
        clientEmail = jsonObject.optString("client_email_address")
        return this
    }
}
