/*
 * Wraps the points string that Route carries as overview_polyline.
 */
package com.valratix.ashwheels.model.mapRoute

data class OverviewPolyline(
    val points: String
)
