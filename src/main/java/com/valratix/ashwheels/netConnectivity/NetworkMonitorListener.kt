/*
 * Callbacks for when a network connection is established or lost.
 */
package com.valratix.ashwheels.netConnectivity

interface NetworkMonitorListener {

    fun connectionEstablished()
    fun connectionLost()
}
