/*
 * Reads a leg's distance and duration from JSON into the instances created by the no-arg
 * constructor.
 */
package com.valratix.ashwheels.model.mapRoute

import org.json.JSONObject

class Legs(
    var distance: Distance,
    var duration: Duration
) {
    constructor() : this(Distance(), Duration())

    fun initWithJSONObject(jsonObject: JSONObject): Legs {
        // A missing key yields null, which is passed on unchanged.
        val distanceObj = jsonObject.optJSONObject("distance")
        this.distance.initWithJSONObject(distanceObj)
        val durationObj = jsonObject.optJSONObject("duration")
        this.duration.initWithJSONObject(durationObj)
        return this
    }
}
