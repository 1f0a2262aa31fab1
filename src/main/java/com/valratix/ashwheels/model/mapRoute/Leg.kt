/*
 * Read-only model of one route leg: distance, duration, start and end points, addresses, steps.
 */
package com.valratix.ashwheels.model.mapRoute

data class Leg(
    val distance: Distance,
    val duration: Duration,
    val end_address: String,
    val end_location: EndLocation,
    val start_address: String,
    val start_location: StartLocation,
    val steps: List<Step>,
    val traffic_speed_entry: List<Any>,
    val via_waypoint: List<Any>
)
