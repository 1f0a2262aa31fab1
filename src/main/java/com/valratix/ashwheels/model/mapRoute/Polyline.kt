/*
 * Wraps a points string, shaped like OverviewPolyline but separately typed.
 */
package com.valratix.ashwheels.model.mapRoute

data class Polyline(
    val points: String
)
