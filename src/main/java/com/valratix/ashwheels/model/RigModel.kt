/*
 * Stores one rig as a Realm object keyed by rig id. Each rig is filled from server JSON through
 * initWithJsonObject and found by name through searchObjects. That search reads from the default
 * Realm, not from the instance it is called on.
 */
package com.valratix.ashwheels.model

import io.realm.Realm
import io.realm.RealmObject
import io.realm.Sort
import io.realm.annotations.PrimaryKey

import org.json.JSONObject

open class RigModel : RealmObject {

    @PrimaryKey
    private var rigId: String = ""
    private var rigName: String = ""
    private var createdAt: String = ""
    private var isActive: String = ""


    constructor(rigId: String, rigName: String, createdAt: String, isActive: String) {
        this.rigId = rigId
        this.rigName = rigName
        this.createdAt = createdAt
        this.isActive = isActive
    }

    fun getRigId(): String {
        return rigId
    }

    fun setRigId(rigId: String) {
        this.rigId = rigId
    }

    fun getRigName(): String {
        return rigName
    }

    fun setRigName(rigName: String) {
        this.rigName = rigName
    }

    fun getCreatedAt(): String {
        return createdAt
    }

    fun setCreatedAt(createdAt: String) {
        this.createdAt = createdAt
    }

    fun isActive(): String {
        return isActive
    }

    fun setActive(active: String) {
        isActive = active
    }

    constructor() {
        rigId = ""
        rigName = ""
        createdAt = ""
        isActive = ""
    }

    fun initWithJsonObject(jsonObject: JSONObject): RigModel {
        rigId = jsonObject.optString("rig_id")
        // Only the name is trimmed, and searchObjects matches against this trimmed name; missing
        // keys become empty strings.
        rigName = jsonObject.optString("rig_name").trim()
        createdAt = jsonObject.optString("created_at")
        isActive = jsonObject.optString("is_active")
        return this

    }

    // Returns stored rigs, sorted by name, whose name contains the query (case-sensitive).
    fun searchObjects(query: String): List<RigModel> {
        // The results are managed objects bound to the default Realm on the calling thread.
        val realm = Realm.getDefaultInstance()
        val results =
            realm.where(RigModel::class.java).sort(arrayOf("rigName"), arrayOf(Sort.ASCENDING))
                .findAll()
        val filteredList = ArrayList<RigModel>()
        // Filtering runs in memory after the sorted query, so the name order is kept. The query
        // "Rig" keeps "Rig A" but drops "rig b", and an empty query keeps every rig.
        for (rigModel in results) {
            if (rigModel.rigName.contains(query)) {
                filteredList.add(rigModel)
            }
        }
        return filteredList
    }

}
