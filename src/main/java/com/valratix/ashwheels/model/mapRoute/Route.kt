/*
 * One route's bounds, legs, overview polyline and summary; warnings and waypoint order stay
 * untyped.
 */
package com.valratix.ashwheels.model.mapRoute

data class Route(
    val bounds: Bounds,
    val copyrights: String,
    val legs: List<Leg>,
    val overview_polyline: OverviewPolyline,
    val summary: String,
    val warnings: List<Any>,
    val waypoint_order: List<Any>
)
