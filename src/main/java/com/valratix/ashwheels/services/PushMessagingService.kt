package com.valratix.ashwheels.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valratix.ashwheels.Splash
import com.valratix.ashwheels.model.MessageEvent
import com.valratix.ashwheels.util.notice
import org.greenrobot.eventbus.EventBus

/**
 * Receives the server's push messages (Firebase delivers them): the text goes to the open screen
 * as a MessageEvent, and a notification opens the app on the message's trip.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val text = message.notification?.body
        // The screens' handlers take only an event with a text.
        if (text != null) {
            EventBus.getDefault().post(MessageEvent(text))
        }
        val tripId = message.data["tripId"]
        // Splash hands "tripId" on to MainActivity, which opens that trip for a signed-in driver.
        val intent = Intent(this, Splash::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (tripId != null) {
            intent.putExtra("tripId", tripId)
        }
        val notificationId = tripId?.hashCode() ?: NOTIFICATION_ID
        val pendingIntent = PendingIntent.getActivity(
            this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = notice(CHANNEL_ID, "Trip messages", text, NotificationManager.IMPORTANCE_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(notificationId, notification)
    }

    companion object {
        private const val CHANNEL_ID = "trip_messages"
        private const val NOTIFICATION_ID = 1003
    }
}
