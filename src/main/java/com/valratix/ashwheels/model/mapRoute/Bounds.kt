/*
 * Pairs the northeast and southwest corners that together describe a bounding rectangle.
 */
package com.valratix.ashwheels.model.mapRoute

data class Bounds(
    val northeast: Northeast,
    val southwest: Southwest
)
