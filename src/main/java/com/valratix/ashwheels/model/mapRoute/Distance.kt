/*
 * Mutable distance holding display text and an Int amount, filled in place from JSON.
 */
package com.valratix.ashwheels.model.mapRoute

import org.json.JSONObject

class Distance {
    var text: String
    var value: Int

    constructor() {
        text = ""
        value = 0
    }

    constructor(text: String, value: Int) {
        this.text = text
        this.value = value
    }


    /**
     * A missing key gives empty text and 0 through the opt getters; returns this so calls can
     * chain.
     */
    fun initWithJSONObject(jsonObject: JSONObject): Distance {
        text = jsonObject.optString("text")
        value = jsonObject.optInt("value")
        return this
    }

}
