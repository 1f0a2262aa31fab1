/*
 * Holds a latitude and longitude pair; Step reuses it for end points.
 */
package com.valratix.ashwheels.model.mapRoute

data class StartLocation(
		val lat: Double,
		val lng: Double
)
