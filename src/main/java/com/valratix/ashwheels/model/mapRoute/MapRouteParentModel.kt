/*
 * Builds the routes list from a JSON object's routes array, converting each element and returning
 * this for chaining.
 */
package com.valratix.ashwheels.model.mapRoute

import org.json.JSONObject

class MapRouteParentModel(var routes: ArrayList<Routes> ) {
    constructor() : this(ArrayList<Routes>())

    fun initWithJSONObject(jsonObject: JSONObject): MapRouteParentModel {
        // Routes are appended, so repeated calls duplicate them.
        jsonObject.optJSONArray("routes").let { jsonRoutes ->
            for (i in 0 until jsonRoutes.length()) {
                routes.add(Routes().initWithJsonObject(jsonRoutes.get(i) as JSONObject))
            }
        }
        return this
    }

}
