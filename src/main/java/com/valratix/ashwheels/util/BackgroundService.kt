/*
 * Foreground service that pushes work stored offline in the default Realm to the server. onCreate
 * puts the service in the foreground, registers it with NetworkConnectivity and starts a pass if a
 * network is up; each later connectionEstablished tries another. startPass lets one pass run at a
 * time, and the pass calls the three senders in order on the worker thread. Contract trips go
 * first so that log rows of a trip created offline can find its new server id in the same pass.
 * The two extension functions at the end build the foreground and push notifications for this and
 * the other services.
 */
package com.valratix.ashwheels.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.valratix.ashwheels.CheckListRequestCallback
import com.valratix.ashwheels.R
import com.valratix.ashwheels.jsonListener.ApiUrls
import com.valratix.ashwheels.model.CheckListModel
import com.valratix.ashwheels.model.ContractTripModel
import com.valratix.ashwheels.model.TripLogModel
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.netConnectivity.NetworkMonitorListener
import io.realm.Realm
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Foreground service that sends the work kept offline in the default Realm once the network is
 * there: contract trips created offline, then trip log rows in Progress or Fail, then unsent
 * checklists. Passes run one at a time on a single worker thread.
 */
class BackgroundService : Service(), NetworkMonitorListener {

    /**
     * A single worker thread, so the realm a pass opens is used only on that thread.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * True from an accepted startPass until the pass's finally block. A start that arrives
     * meanwhile is dropped, not queued.
     */
    private val passRunning = AtomicBoolean(false)

    override fun onCreate() {
        super.onCreate()
        startForegroundNotice(CHANNEL_ID, "Trip log sync", "Trip log sync is running", NOTIFICATION_ID)

        // configure must come before startNetworkMonitor and isConnected, which do nothing or
        // return false without a context.
        NetworkConnectivity.getInstance().configure(this)
        NetworkConnectivity.getInstance().addNetworkMonitorListener(this)
        NetworkConnectivity.getInstance().startNetworkMonitor()
        if (NetworkConnectivity.getInstance().isConnected) {
            startPass()
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, which runs onCreate
     * and its pass check again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // shutdown lets a running pass finish but refuses new tasks, and startPass checks
        // isShutdown before submitting.
        executor.shutdown()
        super.onDestroy()
    }

    override fun connectionEstablished() {
        startPass()
    }

    /**
     * No action is needed: requests in a running pass fail and their rows stay unsent for the next
     * pass.
     */
    override fun connectionLost() {
    }

    /** Starts a pass unless one is running (or the service is gone); the user is read here, on the main thread. */
    private fun startPass() {
        // Only the caller that flips the flag from false to true starts a pass.
        if (executor.isShutdown || !passRunning.compareAndSet(false, true)) {
            return
        }
        // Read once, before the pass. With no user, contract trips and checklists are skipped, but
        // trip logs are still sent.
        val userId = DataPreference.getInstance(this).user?.id
        executor.execute {
            try {
                val realm = Realm.getDefaultInstance()
                sendContractTrips(realm, userId)
                sendTripLogs(realm)
                sendCheckLists(realm, userId)
            } catch (e: Exception) {
                Log.e(TAG, "sync pass failed", e)
            } finally {
                passRunning.set(false)
            }
        }
    }

    /** Contract trips created offline; the reply's contact_trip_id becomes the local trip's id. */
    private fun sendContractTrips(realm: Realm, userId: String?) {
        if (userId == null) return
        // A contactTripId of "0" marks a trip the server has not accepted; it must also still be
        // NotStart.
        val trips = realm.where(ContractTripModel::class.java).equalTo("contactTripId", "0").findAll()
            .filter { it.syncStatus == TripLogModel.SyncStatus.NotStart.ordinal }
        for (trip in trips) {
            try {
                val fields = LinkedHashMap<String, String>()
                // Each key of the stored createJson becomes a form field. LinkedHashMap keeps
                // their order, and values are read with optString.
                val json = JSONObject(trip.createJson)
                for (key in json.keys()) {
                    fields[key] = json.optString(key)
                }
                // A stored user_id is kept; a missing or empty one is filled with the current
                // user.
                if (fields["user_id"].isNullOrEmpty()) {
                    fields["user_id"] = userId
                }
                fields["api_type"] = "new"
                // A reply other than 200 gives null, and the trip stays NotStart for the next
                // pass.
                val reply = postForm(ADD_CONTRACT_TRIP_URL, fields) ?: continue
                val contactTripId = reply.optJSONObject("data")?.optString("contact_trip_id").orEmpty()
                // Both "success" and a non-empty id are required; otherwise the trip is left
                // unchanged.
                if (reply.optBoolean("success") && contactTripId.isNotEmpty()) {
                    realm.executeTransaction {
                        trip.contactTripId = contactTripId
                        trip.syncStatus = TripLogModel.SyncStatus.Complete.ordinal
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "contract trip ${trip.id} not sent", e)
            }
        }
    }

    /** Log rows in Progress or Fail, sent through the URL their screen uses; 200 marks Complete. */
    private fun sendTripLogs(realm: Realm) {
        // NotStart and Complete rows are skipped.
        val rows = realm.where(TripLogModel::class.java).findAll().filter {
            it.syncStatus == TripLogModel.SyncStatus.Progress.ordinal || it.syncStatus == TripLogModel.SyncStatus.Fail.ordinal
        }
        for (row in rows) {
            // Null means the row's contract trip is not on the server yet. The row is left
            // untouched in Progress or Fail for a later pass.
            val tripId = serverTripId(realm, row) ?: continue
            // A thrown exception counts as code -1, which marks the row Fail.
            val code = try {
                sendTripLog(row, tripId)
            } catch (e: Exception) {
                Log.e(TAG, "trip log ${row.id} not sent", e)
                -1
            }
            realm.executeTransaction {
                // Stores the resolved id, so a row that held "0" keeps the server id, for example
                // "557", and later passes skip the lookup.
                row.tripId = tripId
                // Only 200 marks Complete. Any other code, such as 201 or 500, marks Fail, and the
                // row is retried in the next pass.
                row.syncStatus = if (code == HttpURLConnection.HTTP_OK) TripLogModel.SyncStatus.Complete.ordinal
                else TripLogModel.SyncStatus.Fail.ordinal
            }
        }
    }

    /** Rows of a contract trip created offline carry "0"; its server id is known once it is sent. */
    private fun serverTripId(realm: Realm, row: TripLogModel): String? {
        // Non-contract rows, and contract rows that already hold a server id, use their own
        // tripId.
        if (row.tripType != TripLogModel.TripType.ContractTrip.ordinal || row.tripId != "0") {
            return row.tripId
        }
        // localTripId links the row to ContractTripModel.id.
        val contactTripId = realm.where(ContractTripModel::class.java).equalTo("id", row.localTripId).findFirst()?.contactTripId
        // A missing trip, or one still at "0", gives null.
        return if (contactTripId == null || contactTripId == "0") null else contactTripId
    }

    private fun sendTripLog(row: TripLogModel, tripId: String): Int {
        val contract = row.tripType == TripLogModel.TripType.ContractTrip.ordinal
        // Encoded once here, since the URL builders expect an encoded status.
        val status = Uri.encode(row.status)
        val statusUrl = if (contract) ApiUrls.contractTripStatusURL(tripId, status) else ApiUrls.tripStatusURL(tripId, status)
        // A Declined row is sent this way even when it has images.
        if (row.status == "Declined") {
            // TripDetails keeps the decline reason in the comment.
            return get(ApiUrls.tripDeclineURL(tripId, status, URLEncoder.encode(row.comment, "UTF-8")))
        }
        if (row.images.isEmpty()) {
            // Only the two arrival statuses append coordinates; row.location is inserted as
            // stored.
            val arrived = row.status == "Arrived At Pick Up Point" || row.status == "Arrived At Destination"
            return get(if (arrived) "$statusUrl&coordinates=${row.location}" else statusUrl)
        }
        val multipart: MultipartUtility
        // A completed trip with images uses the status URL plus the kilometres and sends only the
        // newest image.
        if (row.status == "Trip Completed") {
            // TripComplete keeps the KMs in the comment; the waiting hours are not kept.
            multipart = MultipartUtility(
                "$statusUrl&total_kms=${row.comment}&waiting_hours=&date_created=${Uri.encode(row.dateTime)}", "UTF-8"
            )
            multipart.addFormField("id", tripId)
            multipart.addFilePart("trip_document", File(row.images.last()))
        } else {
            // Other statuses with images go to the documents endpoint as form fields.
            multipart = MultipartUtility(DOCUMENTS_URL, "UTF-8")
            multipart.addFormField("trip_id", tripId)
            multipart.addFormField("status", row.status)
            multipart.addFormField("type", if (contract) "Contract Trip" else "Trip")
            multipart.addFormField("date_created", row.dateTime)
            // The last four images fill the four sides, so with 5 images indices 1 to 4 are sent.
            // With fewer than four, the newest image goes as a signature.
            if (row.images.size >= 4) {
                // SideImages keeps front, back, left, right (newest last).
                val images = row.images.takeLast(4)
                multipart.addFilePart("front_document", File(images[0]))
                multipart.addFilePart("back_document", File(images[1]))
                multipart.addFilePart("left_document", File(images[2]))
                multipart.addFilePart("right_document", File(images[3]))
            } else {
                multipart.addFilePart("signature", File(row.images.last()))
            }
        }
        // sendTripLogs compares this value with 200 as the reply code.
        return multipart.finish()
    }

    /** Checklists not yet accepted, sent as the CheckList screen sends them. */
    private fun sendCheckLists(realm: Realm, userId: String?) {
        if (userId == null) return
        // One client per pass, shared by every checklist in it.
        val client = OkHttpClient()
        // Every stored checklist is sent, and what becomes of each row afterwards is left to
        // CheckListRequestCallback.
        for (checkList in realm.where(CheckListModel::class.java).findAll()) {
            try {
                val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("km_reading", checkList.kmReading)
                    .addFormDataPart("engine", checkList.engine)
                    .addFormDataPart("bodypart", checkList.bodypart)
                    .addFormDataPart("electric", checkList.electric)
                    .addFormDataPart("accessories", checkList.accessories)
                    .addFormDataPart("ppes", checkList.ppes)
                    .addFormDataPart("api_type", "new")
                    .build()
                val call = client.newCall(Request.Builder().url(CHECKLIST_URL).post(body).build())
                val callback = CheckListRequestCallback(checkList.id)
                try {
                    // execute blocks the worker thread. The reply goes to onResponse and an
                    // IOException to onFailure, while other exceptions are only logged.
                    callback.onResponse(call, call.execute())
                } catch (e: IOException) {
                    callback.onFailure(call, e)
                }
            } catch (e: Exception) {
                Log.e(TAG, "checklist ${checkList.id} not sent", e)
            }
        }
    }

    /**
     * Only the reply code is read; the body is ignored.
     */
    private fun get(url: String): Int {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            return connection.responseCode
        } finally {
            connection.disconnect()
        }
    }

    /** Form POST; the reply's JSON on 200, else null. */
    private fun postForm(url: String, fields: Map<String, String>): JSONObject? {
        // Keys and values are URL-encoded and joined with "&", so {"note": "a b"} becomes
        // "note=a+b".
        val form = fields.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
            // Any code but 200 returns null without reading the body.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return null
            }
            // A body that is not JSON throws here, which sendContractTrips catches per trip.
            return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val TAG = "BackgroundService"
        private const val CHANNEL_ID = "trip_log_sync"
        private const val NOTIFICATION_ID = 1001
        private const val TIMEOUT = 30000
        private const val DOCUMENTS_URL = "https://api.fleet-portal.example/backend/trip-log/mtripdocuments?api_type=new"
        private const val ADD_CONTRACT_TRIP_URL = "https://api.example/backend/trip-log/maddcontracttrip"
        private const val CHECKLIST_URL = "https://api.example/backend/trip-log/mchecklist"
    }
}

/** Posts the service's notification (on its own channel from O on) and puts the service in the foreground. */
fun Service.startForegroundNotice(channelId: String, channelName: String, text: String, notificationId: Int) {
    // Low importance, so the running notice does not alert.
    startForeground(notificationId, notice(channelId, channelName, text, NotificationManager.IMPORTANCE_LOW).build())
}

/** The services' notification: on its own channel (made from O on), with the app's icon and name and [text]. */
fun Service.notice(channelId: String, channelName: String, text: String?, importance: Int): NotificationCompat.Builder {
    // Channels exist from Android O on. Creating an existing channel again does not reset the
    // user's settings for it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(channelId, channelName, importance)
        (getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }
    // Returns the builder, so callers can add a content intent or auto-cancel before build().
    return NotificationCompat.Builder(this, channelId)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(getString(R.string.app_name))
        .setContentText(text)
}
