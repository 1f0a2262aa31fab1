/*
 * Mutable duration holding display text and a Double amount, filled in place from JSON.
 */
package com.valratix.ashwheels.model.mapRoute

import org.json.JSONObject

class Duration {
    var text: String
    var value: Double

    constructor() {
        text = ""
        value = 0.0
    }

    constructor(text: String, value: Double) {
        this.text = text
        this.value = value
    }

    fun initWithJSONObject(jsonObject: JSONObject): Duration {
        text = jsonObject.optString("text")
        // Reads the value through optInt, so a JSON value of 12.7 becomes 12.0, and a missing key
        // gives 0.0.
        value = jsonObject.optInt("value").toDouble()
        return this
    }
}
