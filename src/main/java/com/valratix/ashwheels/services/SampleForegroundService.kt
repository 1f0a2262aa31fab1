package com.valratix.ashwheels.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.valratix.ashwheels.R
import com.valratix.ashwheels.util.GPSTracker

/**
 * Foreground service that keeps a GPSTracker, and so its location updates, alive while the app
 * is in the background.
 */
class SampleForegroundService : Service() {

    private var gpsTracker: GPSTracker? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "Location tracking", NotificationManager.IMPORTANCE_LOW)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Location tracking is on")
            .build()
        startForeground(NOTIFICATION_ID, notification)
        gpsTracker = GPSTracker(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Asks again on every start, so updates begin once a provider has been turned on.
        gpsTracker?.location1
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
