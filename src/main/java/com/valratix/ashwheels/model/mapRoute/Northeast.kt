/*
 * Holds a latitude and longitude pair as two doubles.
 */
package com.valratix.ashwheels.model.mapRoute

data class Northeast(
    val lat: Double,
    val lng: Double
)
