/*
 * Top-level directions response: waypoints, routes and the overall status string.
 */
package com.valratix.ashwheels.model.mapRoute

data class MapDirectionResponse(

    val geocoded_waypoints: List<GeocodedWaypoint>,
    val routes: List<Route>,
    val status: String
)
