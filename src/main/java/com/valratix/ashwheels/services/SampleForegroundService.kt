package com.valratix.ashwheels.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.valratix.ashwheels.util.GPSTracker
import com.valratix.ashwheels.util.startForegroundNotice

/**
 * Foreground service that keeps a GPSTracker, and so its location updates, alive while the app
 * is in the background.
 */
class SampleForegroundService : Service() {

    private var gpsTracker: GPSTracker? = null

    override fun onCreate() {
        super.onCreate()
        startForegroundNotice(CHANNEL_ID, "Location tracking", "Location tracking is on", NOTIFICATION_ID)
        gpsTracker = GPSTracker(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Asks again on every start, so updates begin once a provider has been turned on.
        gpsTracker?.location
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // GPSTracker offers no way to stop its updates; only the reference is dropped.
        gpsTracker = null
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "location_tracking"
        private const val NOTIFICATION_ID = 1002
    }
}
