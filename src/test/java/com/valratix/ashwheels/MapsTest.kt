/*
 * Checks the app's map screens: the live location map opened from Account, MapActivity's trip
 * sheet, OldTripMapActivity's route drawing and rerouting, and the pickup and drop-off pins on the
 * trip and contract-trip detail screens. Location arrives as simulated GPS fixes through the
 * shadow LocationManager. Each fix is stamped 10 s after the last through the shared clock field.
 * Maps are reached through their SupportMapFragment callback. The tests open screens from the
 * Account row, the static start helpers or a tapped list row, then read markers, polylines and
 * camera state off the GoogleMap.
 */
package com.valratix.ashwheels

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.valratix.ashwheels.TestSupport.dialogText
import com.valratix.ashwheels.TestSupport.follow
import com.valratix.ashwheels.TestSupport.signIn
import com.valratix.ashwheels.TestSupport.visibleText
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.model.TripModel
import io.realm.Realm
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class MapsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Elapsed realtime of the last fix, in ms; advanced by each fix call within a test.
     */
    private var clock = 0L

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * getMapAsync delivers the map later, so it is caught in a local and polled; id selects the
     * map fragment on screens that don't use R.id.map.
     */
    private fun mapOf(screen: AppCompatActivity, id: Int = R.id.map): GoogleMap {
        var map: GoogleMap? = null
        (screen.supportFragmentManager.findFragmentById(id) as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map != null }
        return map!!
    }

    /** A GPS fix, 10 s after the previous one; with [wait] false the screen gets it together with the next one. */
    private fun fix(lat: Double, lng: Double, wait: Boolean = true) {
        // The first fix gets clock 10 000 ms, so elapsedRealtimeNanos 10 000 000 000; the second
        // gets 20 000 000 000.
        clock += 10_000
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = clock * 1_000_000
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // An always-true condition only lets the screen process the fix before returning.
        if (wait) waitUntil { true }
    }

    private fun accountTab(): MainActivity = signIn("driver1").also {
        // Clicks the bottom-navigation item view directly, then waits for the Account layout's map
        // row to exist.
        it.findViewById<View>(R.id.navigation_account).performClick()
        waitUntil { it.findViewById<View>(R.id.mapActivityLayout) != null }
    }

    /** Taps the list row whose trip id ends with [id]; the lists open the trip 200 ms after the tap. */
    private fun open(root: View, id: String): android.app.Activity {
        // Collects every view with id cell anywhere under v, depth first, so rows in any list or
        // nested layout are found.
        fun rows(v: View): List<View> = (if (v.id == R.id.cell) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { rows(v.getChildAt(it)) } else emptyList())
        var row: View? = null
        // Matched on the end of the shown trip id; polled because the rows appear only once the
        // list has loaded.
        waitUntil { row = rows(root).firstOrNull { it.findViewById<TextView>(R.id.trip_id)?.text?.endsWith(id) == true }; row != null }
        row!!.performClick()
        // 300 ms covers the 200 ms delay before the trip opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return follow()
    }

    /**
     * single fails the test when no marker, or more than one, carries the title.
     */
    private fun GoogleMap.pin(title: String) = markers.single { it.title == title }.position

    @Test
    fun liveMapMovesTheMarkerWithEachFixAndTellsOfTheDestination() {
        accountTab().findViewById<View>(R.id.mapActivityLayout).performClick()
        val screen = follow() as TripMapActivity
        val map = mapOf(screen)
        fix(24.70, 46.60)
        // The first fix places no marker; the pin appears from the second fix on.
        assertTrue(map.markers.isEmpty())
        fix(24.71, 46.62)
        assertEquals(LatLng(24.71, 46.62), map.pin("Your current point."))
        fix(24.72, 46.63)
        assertEquals(LatLng(24.72, 46.63), map.pin("Your current point."))
        assertEquals(LatLng(24.72, 46.63), map.cameraPosition.target)
        screen.findViewById<View>(R.id.zoomOutImage).performClick()
        // Zoom out sets zoom 10; recenter below sets 17.
        assertEquals(10f, map.cameraPosition.zoom)
        screen.findViewById<View>(R.id.recenterTextView).performClick()
        assertEquals(17f, map.cameraPosition.zoom)
        fix(27.8515, 48.7972844) // about 10 m from the fixed destination point
        assertTrue(dialogText(), dialogText().contains("You are on your destination"))
        // The fix at the destination raises the alert but leaves the marker where the previous fix
        // put it.
        assertEquals(LatLng(24.72, 46.63), map.pin("Your current point."))
        screen.findViewById<View>(R.id.closeImage).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun mapRowRefusesOfflineVpnAndNoPermission() {
        val main = accountTab()
        val row = main.findViewById<View>(R.id.mapActivityLayout)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        // Each refusal is checked in turn, restoring the previous condition before the next:
        // offline, then VPN, then denied permission.
        shadowOf(cm).setActiveNetworkInfo(null)
        row.performClick()
        assertTrue(dialogText().contains("You cannot update your status without internet."))
        shadowOf(cm).setActiveNetworkInfo(online)
        val vpn = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_VPN) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, vpn)
        row.performClick()
        assertTrue(dialogText().contains("Please turn off your vpn."))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        row.performClick()
        assertTrue(dialogText().contains("needs the location permission"))
        // None of the three taps started a screen.
        assertNull(TestSupport.nextStarted())
    }

    @Test
    fun tripMapShowsTheTripSheetWithMyLocation() {
        val main = signIn("driver1")
        // Trip 103 must be saved in Realm before MapActivity is started with its id.
        waitUntil { Realm.getDefaultInstance().where(TripModel::class.java).equalTo("tripId", "103").findFirst() != null }
        MapActivity.start(main, "103")
        val screen = follow() as MapActivity
        assertTrue(mapOf(screen).isMyLocationEnabled)
        val sheet = screen.supportFragmentManager.findFragmentByTag("RatingBar") as DialogFragment
        val text = visibleText(sheet.requireView())
        assertTrue(text, text.contains("Trip Detail - 103") && text.contains("Accepted") && text.contains("Desert Drilling Co"))
    }

    @Test
    fun oldTripMapDrawsTheStandInsRouteAndReroutesOffIt() {
        val main = signIn("driver1")
        OldTripMapActivity.start(main, "0")
        val screen = follow() as OldTripMapActivity
        val map = mapOf(screen)
        // Sent without waiting, so the next fix is handled together with it, and this point
        // becomes the start of the route.
        fix(31.60, 73.90, wait = false)
        fix(31.61, 73.90) // before the route is back: it only moves the marker
        waitUntil { map.polylines.isNotEmpty() }
        val route = map.polylines.single().points
        // The drawn route starts at the first fix and ends at the drop-off's longitude.
        assertEquals(31.60, route.first().latitude, 1e-4)
        assertEquals(74.0152751, route.last().longitude, 1e-4)
        assertEquals(LatLng(31.7034690, 74.0152751), map.pin("Your dropoff point."))
        assertEquals(LatLng(31.60, 73.90), map.pin("Your pickup point."))
        assertTrue(screen.findViewById<TextView>(R.id.distanceTextView).text.endsWith("km"))
        fix(31.50, 74.20) // far off the drawn line: the marker moves and a new route is fetched from there
        assertEquals(LatLng(31.50, 74.20), map.pin("Your current point."))
        // A single polyline whose first point lies near longitude 74.20 shows the route was
        // refetched from the off-route fix and replaced the old one.
        waitUntil { map.polylines.size == 1 && map.polylines[0].points.first().longitude > 74.19 }
    }

    /** The network drops before the live maps are ready: fixes still pin and move the markers, and Close and Back leave. */
    @Test
    fun liveMapsReadyOfflineStillFollowTheFixes() {
        val main = accountTab()
        main.findViewById<View>(R.id.mapActivityLayout).performClick()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The network is cut after the click but before the screen is read, so the map becomes
        // ready while offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val live = follow() as TripMapActivity
        val map = mapOf(live)
        fix(24.70, 46.60)
        fix(24.71, 46.62)
        assertEquals(LatLng(24.71, 46.62), map.pin("Your current point."))
        live.findViewById<View>(R.id.closeImage).performClick()
        assertTrue(live.isFinishing)
        OldTripMapActivity.start(main, "0")
        val old = follow() as OldTripMapActivity
        val oldMap = mapOf(old)
        fix(31.60, 73.90)
        assertEquals(LatLng(31.60, 73.90), oldMap.pin("Your pickup point."))
        old.onBackPressed()
        assertTrue(old.isFinishing)
    }

    @Test
    fun tripAndContractTripDetailsPinTheirPoints() {
        val main = signIn("driver1")
        // The detail map carries two pickup pins and one drop-off pin, with zoom 5.
        val trip = mapOf(open(main.window.decorView, "103") as TripDetails)
        assertEquals(LatLng(24.7136, 46.6753), trip.pin("PickUp :Main Yard, Gate 2"))
        assertEquals(LatLng(24.85, 46.70), trip.pin("PickUp :North Depot, Bay 4"))
        assertEquals(LatLng(25.20, 46.90), trip.pin("DropOff :Field Site A"))
        assertEquals(5f, trip.cameraPosition.zoom)
        // Switches to Contract Trips, then opens trip 202, whose map sits in contract_trip_map.
        main.findViewById<View>(R.id.navigation_contract_trip).performClick()
        val contract = mapOf(open(main.window.decorView, "202") as ContractTripDetails, R.id.contract_trip_map)
        assertEquals(LatLng(24.85, 46.70), contract.pin("PickUp :North Depot, Bay 4"))
        assertEquals(LatLng(25.20, 46.90), contract.pin("DropOff :Field Site A"))
    }
}
