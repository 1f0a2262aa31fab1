/*
 * Shows the splash logo, starts network monitoring if it isn't already running, and then either
 * checks the server config or, when offline, goes straight to openActivity. A config response with
 * "success" true also leads to openActivity, which selects the saved user's realm and, two seconds
 * later, opens the main screen or the login screen. A failed request or a response without
 * "success" true shows an alert instead, so no next screen is opened.
 */
package com.valratix.ashwheels

import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.DataPreference
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class Splash : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val logo = findViewById<ImageView>(R.id.applogo)
        Glide.with(this).load(R.drawable.splash_logo).into(logo)

        // The isMonitoring check keeps a second splash launch from configuring and registering
        // this activity as a listener again.
        if (!NetworkConnectivity.getInstance().isMonitoring) {
            NetworkConnectivity.getInstance().configure(this)
            NetworkConnectivity.getInstance().addNetworkMonitorListener(this)
            NetworkConnectivity.getInstance().startNetworkMonitor()
        }

        // Allow network operation on main thread.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // When offline, the config check is skipped entirely.
        if (NetworkConnectivity.getInstance().isConnected) {
            apiRequestForConfig();
        } else {
            openActivity();
        }
    }

    fun openActivity() {
        if (DataPreference.getInstance(applicationContext).user != null) {
            Log.i("already-->", "loggedIn");
            val user = DataPreference.getInstance(applicationContext).user!!
            // The realm name is the user id as text; for example, id 42 selects realm "42".
            AppGlobal.getInstance().setDefaultRealm("${user.id}")
            updateLocalRealm() // update in realm.
        }
        startActivityWithTimer()
    }

    fun startActivityWithTimer() {
        // The user is read again when the task runs, so a user cleared within the 2000 ms delay is
        // sent to Login.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                if (DataPreference.getInstance(applicationContext).user != null) {
                    MainActivity.start(this@Splash)
                } else {
                    Login.start(this@Splash)
                }
            }
        }, 2000)
    }

    /**
     * Check config for application.
     * */
    private val configApiResponse = object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            Log.i("response", "--->" + jsonFromNet)

            val obj = JSONObject(jsonFromNet)
            // A missing "success" counts as false, and a missing "msg" gives an empty alert text.
            if (obj.optBoolean("success")) {
                openActivity()
            } else {
                val msg = obj.optString("msg")
                AppGlobal.getInstance().alert(this@Splash, msg)
            }
        }

        override fun onFailure(failure: String) {
            AppGlobal.getInstance().alert(this@Splash, "" + failure)
        }
    }

    private fun apiRequestForConfig() {
        val url = "https://www.backend.example/backend/trip-log/mgetconfig?appversion=2.0.8&api_type=new"

        val client = JSONClient(this, configApiResponse, JSONClient.RequestType.GET)
        // The result comes back through configApiResponse.
        client.executeAsync(url)
        Log.i("config", url)
    }
}
