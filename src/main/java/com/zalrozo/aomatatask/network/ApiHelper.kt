/*
 * Lazily builds and caches two Retrofit clients for the NetworkClient interface, one for the maps
 * host and one for the backend host. Both clients parse responses with Gson.
 */
package com.zalrozo.aomatatask.network

import com.valratix.ashwheels.NetworkClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiHelper {
    private var GOOGLE_BASE_URL = "https://maps.googleapis.com/"
    private var mapInstance: NetworkClient? = null
    private var backendInstance: NetworkClient? = null

    /**
     * Each getter caches its own client for its own base URL.
     */
    fun getMapInstance(): NetworkClient {
        // The client is built on the first call, and later calls return the cached instance, so
        // its base URL and converter stay fixed afterward.
        if (mapInstance == null) {
            mapInstance = Retrofit.Builder().baseUrl(GOOGLE_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(NetworkClient::class.java)
        }
        return mapInstance!!
    }




    fun getInstance(): NetworkClient {
        // The backend client is cached separately from the maps client, so each getter always
        // targets its own host.
        if (backendInstance == null) {
            backendInstance = Retrofit.Builder().baseUrl("https://www.backend-service.example/backend/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(NetworkClient::class.java)
        }
        return backendInstance!!
    }


}
