package com.valratix.ashwheels.jsonListener

/**
 * Answer of a JSONClient request, delivered on the main thread.
 */
interface GetJSONListener {

    /**
     * Called for any HTTP reply, whatever its code; the body is the error body for codes >= 400.
     */
    fun onSuccess(jsonFromNet: String, responseCode: Int)

    /**
     * Called when no HTTP reply arrived (no connection, timeout, TLS failure), with its message.
     */
    fun onFailure(failure: String)
}
