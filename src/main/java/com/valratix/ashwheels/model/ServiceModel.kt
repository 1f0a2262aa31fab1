/*
 * Stores one service type as a Realm object keyed by a numeric id. An empty instance is filled
 * from a server JSON record through initWithJsonObject. The getters and setters then read and
 * change single fields.
 */
package com.valratix.ashwheels.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.json.JSONObject

open class ServiceModel : RealmObject {

    /**
     * The integer key defaults to 0, so a record parsed without service_id also gets key 0 and
     * shares that key with any other such record.
     */
    @PrimaryKey
    private var serviceId: Int = 0
    private var serviceName: String = ""
    private var serviceSelection: String = ""
    private var loadingEnable: String = ""

    constructor(serviceId: Int, serviceName: String, serviceSelection: String, loadingEnable: String ) {
        this.serviceId = serviceId
        this.serviceName = serviceName
        this.serviceSelection = serviceSelection
        this.loadingEnable = loadingEnable
    }

    fun getServiceId(): Int {
        return serviceId
    }

    fun setServiceId(serviceId: Int) {
        this.serviceId = serviceId
    }

    fun getServiceName(): String {
        return serviceName
    }

    fun setServiceName(serviceName: String) {
        this.serviceName = serviceName
    }

    fun getServiceSelection(): String {
        return serviceSelection
    }

    fun setServiceSelection(serviceSelection: String) {
        this.serviceSelection = serviceSelection
    }



    fun getLoadingEnable(): String {
        return loadingEnable
    }

    fun setLoadingEnable(loadingEnable: String) {
        this.loadingEnable = loadingEnable
    }

    /**
     * Realm needs this no-argument constructor to build instances when reading results.
     */
    constructor() {
        this.serviceId = 0
        this.serviceName = ""
        this.serviceSelection = ""
        this.loadingEnable = ""
    }

    /**
     * The JSON names differ from the field names: service_type fills serviceName (trimmed), and
     * service_section fills serviceSelection. optInt gives 0 and optString gives "" for missing
     * keys. Returns this same object.
     */
    fun initWithJsonObject(jsonObject: JSONObject): ServiceModel {
        this.serviceId = jsonObject.optInt("service_id")
        this.serviceName = jsonObject.optString("service_type").trim()
        this.serviceSelection = jsonObject.optString("service_section")
        this.loadingEnable = jsonObject.optString("loading_enable")
        return this
    }

}
