package com.garrabex.streamer.interfaces

/**
 * This interface provides all the basic methods all
 * view levels will have
 */
interface BaseView {
    /**
     * This method is triggered when an error is encountered
     * @param message the message that describes the error
     */
    fun showErrorMessage(message:String)
}
