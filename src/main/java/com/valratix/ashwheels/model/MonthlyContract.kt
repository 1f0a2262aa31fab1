/*
 * A Realm-stored contract record keyed by contractId, filled either field by field through the
 * secondary constructor or from a JSON object through initWithJsonObject. The no-argument
 * constructor, which Realm needs in order to create instances, starts every field as a blank
 * string. initWithJsonObject then overwrites all eight fields in place and returns the same
 * instance so the call can be chained.
 */
package com.valratix.ashwheels.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.json.JSONObject

/**
 * Model class for basic Monthly detail data object
 */

open class MonthlyContract() : RealmObject() {

    /**
     * Primary key, so objects sharing a contractId map to one stored row.
     */
    @PrimaryKey
    var contractId: String = ""
    var contractPerson: String = ""
    var contractNumber: String = ""
    var clientName: String = ""
    var clientId: String = ""
    var serviceType: String = ""
    var serviceTypeName: String = ""
    var loadingEnable: String = ""

    constructor(contractId: String, contractPerson:String,contractNumber:String, clientName:String,clientId:String,serviceType:String,serviceTypeName:String,loadingEnable:String): this(){
        this.contractId = contractId
        this.contractPerson = contractPerson
        this.contractNumber = contractNumber
        this.clientName = clientName
        this.clientId = clientId
        this.serviceType = serviceType
        this.serviceTypeName = serviceTypeName
        this.loadingEnable = loadingEnable
    }


    fun initWithJsonObject(jsonObject: JSONObject): MonthlyContract {

        // Every key is read with optString, so a missing key gives a default string instead of
        // throwing.
        contractId = jsonObject.optString("contract_id")
        // contractPerson and contractNumber are read from the contact_person and contact_number
        // keys.
        contractPerson = jsonObject.optString("contact_person")
        contractNumber = jsonObject.optString("contact_number")
        // Only the client name is trimmed, and whitespace around the other values is kept.
        clientName = jsonObject.optString("client_name").trim()
        clientId =  jsonObject.optString("client_id")
        serviceType = jsonObject.optString("service_type")
        serviceTypeName = jsonObject.optString("service_type_name")
        loadingEnable = jsonObject.optString("loading_enable")

        return this
    }

}
