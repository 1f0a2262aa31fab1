/*
 * Immutable value type holding one nullable message string, compared by content.
 */
package com.valratix.ashwheels.model

data class MessageEvent(val message: String?)
