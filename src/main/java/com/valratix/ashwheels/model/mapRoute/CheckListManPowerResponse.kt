/*
 * A response wrapper that carries a success flag and message alongside its data payload.
 */
package com.valratix.ashwheels.model.mapRoute

data class CheckListManPowerResponse(
    val `data`: Data,
    val msg: String,
    val success: Boolean
)
