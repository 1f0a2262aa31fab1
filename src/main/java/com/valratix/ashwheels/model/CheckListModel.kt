/*
 * Holds one check list record as a Realm object keyed by id, with every field stored as a string.
 * Build a record either with the full constructor and a caller-supplied id, or with the empty
 * constructor followed by initWithJsonObject, which generates the id itself and returns the same
 * instance.
 */
package com.valratix.ashwheels.model

import com.valratix.ashwheels.util.AppGlobal
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CheckListModel : RealmObject {

    @PrimaryKey
    var id = ""
    var engine = ""
    var bodypart = ""
    var electric = ""
    var accessories = ""
    var ppes = ""
    var kmReading = ""

    /**
     * Realm needs this no-argument constructor to create instances when it reads rows.
     */
    constructor()

    constructor(
        id: String,
        engine: String,
        bodypart: String,
        electric: String,
        accessories: String,
        kmReading: String,
        ppes: String
    ) {
        this.id = id
        this.engine = engine
        this.bodypart = bodypart
        this.electric = electric
        this.accessories = accessories
        this.kmReading = kmReading
        this.ppes = ppes
    }

    fun initWithJsonObject(_engine: String, _bodypart: String, _electric: String, _accessories: String, _kms: String, _ppes: String): CheckListModel {
        // Throws NullPointerException if getUUID returns null, and each call replaces the key with
        // a new one.
        id = AppGlobal.getInstance().getUUID()!!
        engine = _engine
        bodypart = _bodypart
        electric = _electric
        accessories = _accessories
        kmReading = _kms
        ppes = _ppes
        return this
    }
}
