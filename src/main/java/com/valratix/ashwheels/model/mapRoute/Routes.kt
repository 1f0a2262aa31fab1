/*
 * Builds a route from a JSON object by parsing each element of its "legs" array into a Legs entry.
 */
package com.valratix.ashwheels.model.mapRoute

import org.json.JSONException
import org.json.JSONObject

class Routes(var legs: ArrayList<Legs>) {

    constructor() : this(arrayListOf())

    @Throws(JSONException::class)
    fun initWithJsonObject(jsonObject: JSONObject): Routes {
        var array = jsonObject.optJSONArray("legs")
        var len = array.length()
        // Parsed legs are appended to the current list, so a second call adds them again; an empty
        // array adds none.
        for (i in 0..(len - 1)) {
            var leg = Legs()
            var obj  = array.get(i)
            leg = leg.initWithJSONObject(obj as JSONObject)
            legs.add(leg)
        }
        return this
    }
}
