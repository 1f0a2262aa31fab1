/*
 * Fetches driving directions between two places on the IO dispatcher and publishes the outcome
 * through LiveData. loading is true during the request, the parsed result goes to
 * directionResponse, and any exception becomes a message in errorMessage. Callers invoke
 * getDirection from a coroutine and observe these fields.
 */
package com.valratix.ashwheels.repository

import androidx.lifecycle.MutableLiveData
import com.zalrozo.aomatatask.network.ApiHelper
import com.valratix.ashwheels.NetworkClient
import com.valratix.ashwheels.model.mapRoute.MapDirectionResponse
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MapRepository {

    var job: Job? = null

    val networkClient: NetworkClient = ApiHelper.getMapInstance()

    val errorMessage: MutableLiveData<String> = MutableLiveData()

    var directionResponse: MutableLiveData<MapDirectionResponse> = MutableLiveData()


    val exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError("Exception handled: ${exception.localizedMessage}")

        }
    }
    var loading = MutableLiveData<Boolean>()


    suspend fun getDirection(origin: String, destination: String, mapKey: String) {
        withContext(Dispatchers.IO) {
            loading.postValue(true)
            try {
                // The travel mode is fixed to "driving". origin, destination and mapKey are passed
                // through as given.
                val response = networkClient.getDirectionApiCall(origin, destination,"driving", mapKey)
                directionResponse.postValue(response)
            } catch (e: Exception) {
                loading.postValue(false)
                // The message embeds the exception's toString(), so it includes the exception
                // class name as well as its message.
                onError("Error : $e ")

            } finally {
                loading.postValue(false)
            }
        }

    }



    /**
     * postValue lets this run from the IO thread. Observers receive the new values later on the
     * main thread.
     */
    private fun onError(message: String) {
        errorMessage.postValue(message)
        loading.postValue(false)
    }


}
