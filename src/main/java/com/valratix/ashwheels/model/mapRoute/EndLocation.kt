/*
 * Immutable latitude and longitude pair, compared by value.
 */
package com.valratix.ashwheels.model.mapRoute

data class EndLocation(
    val lat: Double,
    val lng: Double
)
