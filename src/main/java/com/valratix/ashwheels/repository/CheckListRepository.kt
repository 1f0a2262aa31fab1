/*
 * Submits a manpower checklist through the network client on the IO dispatcher and reports the
 * outcome through LiveData that observers watch. loading is true while the call runs, the response
 * goes to checkListManPowerResponse, and a failure becomes text in errorMessage. Callers run
 * submitManPowerCheckList from a coroutine and then read these three fields.
 */
package com.valratix.ashwheels.repository

import androidx.lifecycle.MutableLiveData
import com.zalrozo.aomatatask.network.ApiHelper
import com.valratix.ashwheels.NetworkClient
import com.valratix.ashwheels.model.mapRoute.CheckListManPowerResponse
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import live.lala.app.network.NetworkExceptionHandling

class CheckListRepository {

    var job: Job? = null

    val networkClient: NetworkClient = ApiHelper.getInstance()

    val errorMessage: MutableLiveData<String> = MutableLiveData()

    var checkListManPowerResponse: MutableLiveData<CheckListManPowerResponse> = MutableLiveData()


    /**
     * Sends any exception that reaches a coroutine context holding this handler to onError, so it
     * appears in errorMessage and clears loading.
     */
    val exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError("Exception handled: ${exception.localizedMessage}")

        }
    }
    var loading = MutableLiveData<Boolean>()


    /**
     * Suspends until the request ends. The status argument is always "new", and the three caller
     * strings are passed on unchanged.
     */
    suspend fun submitManPowerCheckList(user_id: String, odo_meter_reading: String, checklist: String) {
        withContext(Dispatchers.IO) {
            loading.postValue(true)
            try {
                val response = networkClient.submitManPowerApiCall("YOUR_API_KEY", user_id, odo_meter_reading,checklist,"new")
                checkListManPowerResponse.postValue(response)
            } catch (e: Exception) {
                // The message uses the second element of the pair that
                // NetworkExceptionHandling.execute returns.
                val networkError = NetworkExceptionHandling.execute(e)
                onError("Error : ${networkError.second} ")

            } finally {
                // Runs after both success and failure, so loading always ends false.
                loading.postValue(false)
            }
        }

    }


    private fun onError(message: String) {
        errorMessage.postValue(message)
        loading.postValue(false)
    }


}
