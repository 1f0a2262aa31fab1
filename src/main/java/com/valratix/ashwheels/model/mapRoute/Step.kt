/*
 * Holds one route step: distance, duration, start and end points, polyline, instruction text,
 * maneuver, travel mode.
 */
package com.valratix.ashwheels.model.mapRoute

data class Step(
		val distance: Distance,
		val duration: Duration,
		val end_location: StartLocation,
		val html_instructions: String,
		val maneuver: String,
		val polyline: Polyline,
		val start_location: StartLocation,
		val travel_mode: String
)
