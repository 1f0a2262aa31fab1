/*
 * Holds one latitude and longitude pair as two doubles.
 */
package com.valratix.ashwheels.model.mapRoute

data class Southwest(
		val lat: Double,
		val lng: Double
)
