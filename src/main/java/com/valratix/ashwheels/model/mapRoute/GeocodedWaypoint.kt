/*
 * Holds one geocoded waypoint's status, place ID and type tags.
 */
package com.valratix.ashwheels.model.mapRoute

data class GeocodedWaypoint(
    val geocoder_status: String,
    val place_id: String,
    val types: List<String>
)
