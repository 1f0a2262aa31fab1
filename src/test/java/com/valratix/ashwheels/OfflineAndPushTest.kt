/*
 * Robolectric tests that sign in as a seeded driver, act on the app's screens and then read the
 * backend's state back as JSON through TestSupport.backendState. Two tests cut connectivity in the
 * ConnectivityManager shadow, take a step while offline and check the queued Realm record. They
 * then bring the network back and wait until both the backend row and the local sync status catch
 * up. That wait only ends once the BackgroundService MainActivity asked for has been created by
 * startSync. The other two tests hand PushMessagingService a RemoteMessage and follow either the
 * posted notification or the dialog it raises. The helpers share the application, its
 * ConnectivityManager and the default Realm, each fetched again on every access.
 */
package com.valratix.ashwheels

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valratix.ashwheels.TestSupport.dialogText
import com.valratix.ashwheels.TestSupport.follow
import com.valratix.ashwheels.TestSupport.launch
import com.valratix.ashwheels.TestSupport.signIn
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.fragments.trip.Active
import com.valratix.ashwheels.model.ContractTripModel
import com.valratix.ashwheels.model.MonthlyContract
import com.valratix.ashwheels.model.TripLogModel
import com.valratix.ashwheels.model.VehicleModel
import com.valratix.ashwheels.services.PushMessagingService
import com.valratix.ashwheels.util.BackgroundService
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class OfflineAndPushTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val cm get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Fetched on every use, so after TestSupport.freshProcess has reset Realm's statics and called
     * Realm.init again, the query goes to the new default configuration.
     */
    private val realm get() = Realm.getDefaultInstance()

    @Before
    fun setUp() {
        // Granted before any screen of the test is created, so the app's checks of
        // ACCESS_FINE_LOCATION find it already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** Plays the host: the network goes or comes back, and the registered callbacks hear of it. */
    private fun network(on: Boolean, info: android.net.NetworkInfo? = cm.activeNetworkInfo) {
        // A null active NetworkInfo makes connectivity checks report no network; with on, the
        // given info is set, by default whatever is active at the moment of the call.
        shadowOf(cm).setActiveNetworkInfo(if (on) info else null)
        // Setting the shadow's NetworkInfo does not notify anyone, so each NetworkCallback
        // registered with the ConnectivityManager is called directly with onAvailable or onLost.
        shadowOf(cm).networkCallbacks.forEach { if (on) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onLost(ShadowNetwork.newInstance(1)) }
        // Runs what the callbacks posted to the main thread before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Android creates the BackgroundService MainActivity asked for. */
    private fun startSync() = TestSupport.opened(Robolectric.buildService(BackgroundService::class.java, shadowOf(app).nextStartedService)).create().get()

    /**
     * Parses the whole backend state on every call and returns the first object of the named array
     * whose key field matches; first throws when no row matches, so a missing row fails the test
     * instead of yielding null.
     */
    private fun row(table: String, key: String, id: String): JsonObject = JsonParser.parseString(TestSupport.backendState())
        .asJsonObject.getAsJsonArray(table).map { it.asJsonObject }.first { it.get(key).asString == id }

    /** Taps the list row showing [rowId] (once the list is shown) and opens the screen it starts. */
    private fun tapRow(rowId: String, list: () -> RecyclerView?): Activity {
        // The list lambda is called again on each check, because the fragment holding the
        // RecyclerView can be replaced while the screen settles.
        waitUntil { list()?.isShown == true && list()!!.adapter!!.itemCount > 0 }
        val rows = list()!!
        // Each position is scrolled to and the looper idled for 50 ms so its view holder is bound;
        // an unbound holder gives null, whose toString "null" never equals a trip id.
        val position = (0 until rows.adapter!!.itemCount).first { i ->
            rows.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            rows.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.trip_id)?.text.toString() == rowId
        }
        // The click goes to R.id.cell of the matched row, and the 200 ms idle lets the click's
        // startActivity be recorded before follow looks for it.
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.cell).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        return follow()
    }

    /**
     * The Active tab's trip opened in TripDetails. The resumed Active is the shown one: a tripslist answer that
     * Robolectric delivers before the pager's first layout makes Trip.updatePager add a spare, never-resumed one.
     */
    private fun openTrip(main: MainActivity, tripId: String) = tapRow(tripId) {
        // The cast to TripDetails applies to tapRow's result, so opening any other screen fails
        // the test with a ClassCastException.
        main.supportFragmentManager.findFragmentByTag("Trips")!!.childFragmentManager.fragments
            .filterIsInstance<Active>().firstOrNull { it.isResumed }?.mNiceRecyclerView?.recyclerView
    } as TripDetails

    /** A trip accepted offline stays queued, and reaches the stand-in once the network is back. */
    @Test
    fun statusStepTakenOfflineIsSentWhenTheNetworkReturns() {
        val main = signIn("driver1")
        // Robolectric only records service starts, so the service MainActivity requested is
        // created here; the offline step is sent only while it runs.
        startSync()
        val details = openTrip(main, "101")
        // The network is cut after TripDetails has loaded, so only the accept step happens
        // offline.
        network(false)
        details.findViewById<View>(R.id.btn_accept).performClick()
        // Read straight after the click with no wait: the accept step must already be stored in
        // Realm.
        val log = realm.where(TripLogModel::class.java).equalTo("tripId", "101").findFirst()!!
        assertEquals("Accepted", log.status)
        // syncStatus holds an ordinal of TripLogModel.SyncStatus; Progress marks a step not yet
        // confirmed by the backend.
        assertEquals(TripLogModel.SyncStatus.Progress.ordinal, log.syncStatus)
        // The backend still shows Pending, which proves nothing reached it while offline.
        assertEquals("Pending", row("trips", "trip_id", "101").get("trip_status").asString)
        network(true)
        // The backend row is checked first, then the local record, which is marked Complete only
        // after the send has succeeded.
        waitUntil { row("trips", "trip_id", "101").get("trip_status").asString == "Accepted" }
        waitUntil { log.syncStatus == TripLogModel.SyncStatus.Complete.ordinal }
    }

    /** A contract trip created offline is posted when the network is back and takes the stand-in's id. */
    @Test
    fun contractTripMadeOfflineGetsItsServerId() {
        TripFlow.office("201", "Arrived Accommodation", "trip-log/mcontracttripstatus")
        val main = signIn("driver1")
        // Waits until the data fetched after sign-in is in Realm, two MonthlyContract and three
        // VehicleModel rows, before the network is cut.
        waitUntil { realm.where(MonthlyContract::class.java).findAll().size == 2 && realm.where(VehicleModel::class.java).findAll().size == 3 }
        startSync()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_contract_trip
        // Runs the fragment change the tab selection started, so R.id.add_new exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle()
        network(false)
        main.findViewById<View>(R.id.add_new).performClick()
        val add = follow() as AddContractTrip
        // Each field starts a picker for a result; the picker is never launched, and its answer is
        // handed back directly as id pick and value "#pick", e.g. vehicle "7" and "#7".
        for ((view, pick) in listOf(R.id.monthly_contract to "1", R.id.pickup_point to "1", R.id.dropoff_point to "2", R.id.vehicle_id to "7")) {
            add.findViewById<View>(view).performClick()
            val asked = shadowOf(add).nextStartedActivityForResult
            val title = asked.intent.getStringExtra("title")
            // The title extra is echoed back unchanged from the request.
            shadowOf(add).receiveResult(asked.intent, 1001, Intent().putExtra("title", title).putExtra("id", pick).putExtra("value", "#$pick"))
        }
        add.findViewById<View>(R.id.create_trip).performClick()
        assertTrue(dialogText().contains("Contract trip created successfully."))
        // A trip created offline is stored with contactTripId "0" and the NotStart sync status
        // until the backend gives it an id.
        val trip = realm.where(ContractTripModel::class.java).equalTo("contactTripId", "0").findFirst()!!
        assertEquals(TripLogModel.SyncStatus.NotStart.ordinal, trip.syncStatus)
        network(true)
        // Once posted, "0" is replaced by the backend's id, which is then used to find the backend
        // row.
        waitUntil { trip.contactTripId != "0" }
        val stored = row("contract_trips", "contact_trip_id", trip.contactTripId)
        // "12" is driver1's user id, the value StartAndSignInTest reads from DataPreference after
        // signing in.
        assertEquals("12", stored.get("driver_user_id").asString)
        // Drop-off points are posted as a JSON array of strings holding the single pick "2".
        assertEquals("[\"2\"]", stored.get("dropoff_point_ids").toString())
    }

    /** Firebase hands the app's messaging service a push: a notification body and a trip id. */
    private fun push(text: String, tripId: String) {
        // The RemoteMessage is built from a Bundle in the form FCM delivers: gcm.n.body is the
        // notification body and tripId a data entry.
        val data = Bundle().apply { putString("gcm.n.e", "1"); putString("gcm.n.body", text); putString("tripId", tripId) }
        // Registered with TestSupport.opened so that closeAll destroys the service;
        // onMessageReceived is called directly on the created instance.
        TestSupport.opened(Robolectric.buildService(PushMessagingService::class.java)).create().get().onMessageReceived(RemoteMessage(data))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Tapping a push's notification, with a stored user, opens that trip. */
    @Test
    fun pushNotificationOpensItsTrip() {
        signIn("driver1")
        push("Trip 102 was assigned to you", "102")
        // single requires exactly one notification to have been posted.
        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Statics are reset between the push and the tap, so the launch starts as a tap on the
        // notification would in a new process.
        TestSupport.freshProcess()
        // savedIntent is the Intent the notification's PendingIntent would start, handed to Splash
        // unchanged.
        launch(Splash::class.java, shadowOf(notice.contentIntent).savedIntent)
        // Splash opens MainActivity and MainActivity opens TripDetails, so the two follows must
        // come in this order.
        val main = follow() as MainActivity
        val details = follow() as TripDetails
        assertTrue(TestSupport.visibleText(details).contains("Trip Detail - 102"))
        assertTrue(main.findViewById<View>(R.id.nav_view).isShown)
    }

    /** A push's text shows on an open TripDetails, and OK leaves the screen. */
    @Test
    fun pushMessageShowsOnAnOpenTripDetails() {
        val main = signIn("driver1")
        val details = openTrip(main, "103")
        // No sync service is started here; the push itself is what makes the dialog show on the
        // open TripDetails.
        push("Trip 103 was cancelled by the office", "103")
        assertTrue(dialogText().contains("Trip 103 was cancelled by the office"))
        // android.R.id.button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Checked only after the looper has idled, so work the OK button posted has run.
        assertTrue(details.isFinishing)
    }
}
