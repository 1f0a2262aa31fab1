/*
 * Keeps a process-wide reference to the Application and initializes Realm at startup. getInstance
 * returns that reference and creates one lazily if it is called while the field is still null.
 * registerNetworkCallback attaches a callback that only logs connectivity changes; it does so only
 * when called.
 */
package com.valratix.ashwheels

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import io.realm.Realm

class MyApp : Application() {

    companion object {
        /**
         * Written by onCreate and lazily by getInstance, which is synchronized on the companion.
         */
        private var instance: MyApp? = null

        @Synchronized
        fun getInstance(): MyApp {
            if (instance == null) {
                instance = MyApp()
            }
            return instance!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The accessor hands out the application Android created, not a bare, unattached one.
        instance = this
        // Must run before any Realm use elsewhere in the process.
        Realm.init(this)
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Log.d("onAvailable", "-->")
        }

        override fun onLost(network: Network) {
            Log.d("onLost", "-->")
        }
    }

    fun registerNetworkCallback() {
        try {
            val manager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // From API 24 the callback follows the system default network; earlier versions
            // register a request for any network with internet capability. Any exception, such as
            // registering the same callback twice, is caught and only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.registerDefaultNetworkCallback(networkCallback)
            } else {
                manager.registerNetworkCallback(
                    NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build(),
                    networkCallback
                )
            }
        } catch (e: Exception) {
            Log.d("Exception", e.toString())
        }

    }

}
