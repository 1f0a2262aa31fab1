/*
 * Robolectric tests drive a signed-in driver from the trip list into the details screen. They
 * press the next-status button step by step and answer each child screen (photos, signature,
 * completion form, picker) by handing its result back to the caller. After each step they check
 * the screen and the backend tables read as JSON through TestSupport.backendState. TripFlow holds
 * the shared steps: it advances the main looper with later and waits with waitUntil between taps.
 * Child screens are launched by hand from the intent the caller started, so a child must be
 * finishing before back passes its result on. Realm is queried directly to see locally kept steps
 * and their sync states.
 */
package com.valratix.ashwheels

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.valratix.ashwheels.TestSupport.dialogText
import com.valratix.ashwheels.TestSupport.launch
import com.valratix.ashwheels.TestSupport.visibleText
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.TripFlow.backendTrip
import com.valratix.ashwheels.TripFlow.label
import com.valratix.ashwheels.TripFlow.later
import com.valratix.ashwheels.TripFlow.rows
import com.valratix.ashwheels.TripFlow.walk
import com.valratix.ashwheels.model.TripLogModel
import io.realm.Realm
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** From the trip list: the details, every status step, and the screens the steps open. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class TripDetailsTest : AppTest() {
    /** The rows, the refetch that brings the office's change, and the map pins. */
    @Test
    fun detailsShowTheRefetchedTripAndItsPins() {
        val main = TripFlow.signIn()
        // Puts the pager on the Active page before waiting for trip 103's row.
        TripFlow.list(main, 0)
        // The later(300) inside the condition advances the looper on every check, so loading can
        // progress while the test waits.
        waitUntil { later(300); TripFlow.ids(TripFlow.list(main, 0)).contains("103") }
        // The status changes on the backend after the list has loaded, so the details screen can
        // only show it by fetching the trip again.
        TripFlow.office("103", "Depart for Pick Up Point")
        val d = TripFlow.openTrip(main, "103")
        // The expected text puts each label and its value on consecutive lines, the form
        // visibleText gives here.
        waitUntil { visibleText(d).contains("Trip Status\nDepart for Pick Up Point") }
        // The first argument is the failure message, so a failed check prints the whole visible
        // text.
        assertTrue(visibleText(d), visibleText(d).contains("Service Type\n1 - Cargo Transport\nPickup Point\nMain Yard"))
        assertTrue(visibleText(d).contains("Plate Number\nKSA 5521\nClient Name\nDesert Drilling Co\nContact Person\nKhalid"))
        // Once the trip is at Depart for Pick Up Point, the button offers the step after it.
        assertEquals("Arrived At Pick Up Point", label(d))
        var map: GoogleMap? = null
        (d.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map != null }
        // Two pickup pins and one drop-off pin, each title prefixed with its kind.
        assertEquals(listOf("PickUp :Main Yard, Gate 2", "PickUp :North Depot, Bay 4", "DropOff :Field Site A"), map!!.markers.map { it.title })
    }

    /** A loading trip walked from Pending to Arrived Accommodation, with photos and completion; its log lists every step. */
    @Test
    fun loadingTripWalksToArrivedAccommodation() {
        val main = TripFlow.signIn()
        val d = TripFlow.openTrip(main, "101")
        // A Pending trip's button reads Accept, although the step it sends is Accepted.
        assertEquals("Accept", label(d))
        walk(d, "Accepted", "Depart for Pick Up Point", "Arrived At Pick Up Point", "Loading Started")
        // The coordinates come from the GPS fix simulated in signIn, stored as "lat,long": 24.85
        // and 46.7 give "24.85,46.7".
        assertEquals("24.85,46.7", rows("status_logs").first { it.getString("trip_id") == "101" && it.getString("status") == "Arrived At Pick Up Point" }.getString("coordinates"))
        val left = TripFlow.sideImages(d, "Loading Completed")
        // In the latest documents row, the file at index 3 must be the left photo, written as part
        // plus filename.
        assertEquals(left, rows("documents").last().getJSONArray("files").getJSONObject(3).run { getString("part") + " " + getString("filename") })
        walk(d, "Depart for Destination", "Arrived At Destination", "Off Loading Started")
        TripFlow.sideImages(d, "Off Loading Completed")
        // After Off Loading Completed the button offers Trip Completed, which opens TripComplete
        // instead of sending.
        assertEquals("Trip Completed", label(d))
        // Enters 120 KMs and picks Empty Return. complete waits until the trip has moved past Trip
        // Completed.
        TripFlow.complete(d, "120", R.id.empty_return)
        // Empty Return has already been sent from the choice dialog, so Arrived Accommodation is
        // next.
        assertEquals("Arrived Accommodation", label(d))
        walk(d, "Arrived Accommodation")
        // At the last status there is no next step, so the button is hidden.
        assertEquals(View.GONE, d.findViewById<View>(R.id.btn_accept).visibility)
        assertTrue(visibleText(d).contains("Trip Status\nArrived Accommodation\nTrip Duration"))
        assertTrue(visibleText(d).contains("Total Kms\n120"))
        assertEquals("120", backendTrip("101").getString("total_kms"))
        // Each local log row for trip 101 must be synced. syncStatus is stored as an int, so it is
        // compared with the enum's ordinal.
        assertTrue(Realm.getDefaultInstance().where(TripLogModel::class.java).equalTo("tripId", "101").findAll()
            .all { it.syncStatus == TripLogModel.SyncStatus.Complete.ordinal })

        // The ended trip now lists on Job Done (page 1), so it is reopened from there.
        d.finish()
        val again = TripFlow.openTrip(main, "101", 1)
        again.findViewById<View>(R.id.trip_log).performClick()
        val log = TestSupport.follow() as TripLog
        val steps = listOf("Accepted", "Depart for Pick Up Point", "Arrived At Pick Up Point", "Loading Started", "Loading Completed",
            "Depart for Destination", "Arrived At Destination", "Off Loading Started", "Off Loading Completed", "Trip Completed",
            "Empty Return", "Arrived Accommodation")
        // Waits for all 12 rows before comparing, because the log may fill in later.
        waitUntil { TripFlow.logRows(log).size == steps.size }
        // The log shows newest first, hence the reversed order.
        assertEquals(steps.reversed(), TripFlow.logRows(log))
        assertEquals("Arrived Accommodation", log.findViewById<TextView>(R.id.footer_description).text)
    }

    /** An onboarding trip walked through the signature to Standby Ended. */
    @Test
    fun onboardingTripWalksThroughTheSignatureToStandbyEnded() {
        val main = TripFlow.signIn()
        val d = TripFlow.openTrip(main, "102")
        walk(d, "Accepted", "Depart for Pick Up Point", "Arrived At Pick Up Point", "OnBoarding Started", "OnBoarding Completed",
            "Depart for Destination", "Arrived At Destination", "OffBoarding Started")
        // The OffBoarding Completed step opens SignatureActivity instead of sending the status.
        d.findViewById<View>(R.id.btn_accept).performClick()
        val sign = TripFlow.child(d) as SignatureActivity
        assertEquals("OffBoarding Completed", sign.findViewById<TextView>(R.id.btn_complete).text)
        // Strokes are needed; an empty pad is refused (see TripStepScreensTest).
        TripFlow.sign(sign.findViewById(R.id.signature_pad))
        sign.findViewById<View>(R.id.btn_complete).performClick()
        // back asserts that the child is finishing, so it waits for that first.
        waitUntil { sign.isFinishing }
        TripFlow.back(d, sign)
        waitUntil { label(d) == "Trip Completed" }
        // The signature upload's first file carries the part "signature".
        assertEquals("signature", rows("documents").last().getJSONArray("files").getJSONObject(0).getString("part"))
        TripFlow.complete(d, "80", R.id.standby)
        // Choosing Standby makes Standby Ended the next step.
        assertEquals("Standby Ended", label(d))
        walk(d, "Standby Ended")
        // The backend log keeps every status in the order sent, including both close-out steps.
        assertEquals(listOf("Accepted", "Depart for Pick Up Point", "Arrived At Pick Up Point", "OnBoarding Started", "OnBoarding Completed",
            "Depart for Destination", "Arrived At Destination", "OffBoarding Started", "OffBoarding Completed", "Trip Completed",
            "Standby", "Standby Ended"), TripFlow.backendLog("102"))
    }

    /** Decline asks for a reason, then sends it and closes the screen. */
    @Test
    fun declineNeedsAReason() {
        val main = TripFlow.signIn()
        val d = TripFlow.openTrip(main, "101")
        d.findViewById<View>(R.id.btn_decline).performClick()
        val reason = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirming with the reason field still empty must be refused.
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(dialogText().contains("Please enter the reason"))
        // The refusal keeps the reason dialog open.
        assertTrue(reason.isShowing)
        // Finds the reason field by walking the dialog's view tree, since its id is not used here.
        TripFlow.find(reason.window!!.decorView) { it is EditText }!!.let { (it as EditText).setText("Truck broke down") }
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Once the reason is sent, the details screen closes itself.
        waitUntil { d.isFinishing }
        assertEquals("Declined", backendTrip("101").getString("trip_status"))
        assertEquals("Truck broke down", backendTrip("101").getString("decline_reason"))
    }

    /** From the details: a Trip Completed trip offers Standby / Empty Return; Standby asks for Standby Ended at once. */
    @Test
    fun completedTripOffersTheCloseOutChoice() {
        val main = TripFlow.signIn()
        val d = TripFlow.openTrip(main, "105", 1)
        // Opening a Trip Completed trip shows the choice dialog at once; dialogText gives its
        // title, then each option on its own line.
        assertEquals("Select next status\nStandby\nEmpty Return\n", dialogText())
        assertEquals(View.GONE, d.findViewById<View>(R.id.bottom_layout).visibility)
        TripFlow.dialogClick(R.id.standby)
        // Standby is followed by Standby Ended with no further tap.
        waitUntil { visibleText(d).contains("Trip Status\nStandby Ended\nTrip Duration") }
        assertEquals("Standby Ended", backendTrip("105").getString("trip_status"))
    }

    /** On ended trips: with the close-out choice closed, the top status button of a completed or a cancelled trip sends nothing. */
    @Test
    fun topButtonOfAnEndedTripSendsNothing() {
        val main = TripFlow.signIn()
        // 105 is a completed trip and 108 a cancelled one; both list on Job Done.
        for (id in listOf("105", "108")) {
            val d = TripFlow.openTrip(main, id, 1)
            // Backs out of the latest dialog, which for a completed trip is the close-out choice.
            ShadowDialog.getLatestDialog().onBackPressed()
            val top = d.findViewById<View>(R.id.top_btn_status)
            assertEquals(View.VISIBLE, top.visibility)
            top.performClick()
            later(1000)
            // A second later the progress indicator is still hidden, so no request was started.
            assertEquals(View.GONE, d.findViewById<View>(R.id.progres_indicator).visibility)
            d.finish()
        }
        // Both backend statuses are unchanged.
        assertEquals("Trip Completed", backendTrip("105").getString("trip_status"))
        assertEquals("Cancelled", backendTrip("108").getString("trip_status"))
    }

    /** Branches: a trip the driver may not change is refused; offline a step is kept in the realm and the log opens nothing. */
    @Test
    fun refusedWithoutAccessAndKeptLocallyOffline() {
        // driver2 is refused the status change for trip 112.
        val main = TripFlow.signIn("driver2")
        val held = TripFlow.openTrip(main, "112")
        held.findViewById<View>(R.id.btn_accept).performClick()
        // The refusal dialog text ends with its OK button.
        assertEquals("you have no access to change trip status\nOK\n", dialogText())
        assertEquals("Accepted", backendTrip("112").getString("trip_status"))
        held.finish()
        val d = TripFlow.openTrip(main, "111")
        // A null active network makes the app treat the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        d.findViewById<View>(R.id.btn_accept).performClick()
        later(1000)
        // The label moves on to the next step even though nothing reached the backend.
        assertEquals("Depart for Pick Up Point", label(d))
        assertTrue(visibleText(d).contains("Trip Status\nAccepted"))
        // The backend still holds the trip's earlier status.
        assertEquals("Pending", backendTrip("111").getString("trip_status"))
        val log = Realm.getDefaultInstance().where(TripLogModel::class.java).equalTo("tripId", "111").findFirst()!!
        // The offline step stays in Realm with the Progress sync state.
        assertEquals("Accepted" to TripLogModel.SyncStatus.Progress.ordinal, log.status to log.syncStatus)
        held.findViewById<View>(R.id.trip_log).performClick()
        // No screen was started from the Trip Log tap.
        assertNull(TestSupport.nextStarted())
    }
}

/** Steps a driver takes through the trip screens, and what the backend stand-in then holds. */
internal object TripFlow {
    /**
     * The current Robolectric application, read on each access.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by ms and runs every task that falls due.
     */
    fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Parses the whole backend state on every call, so each result is a fresh snapshot of one
     * table's rows.
     */
    fun rows(table: String): List<JSONObject> =
        JSONObject(TestSupport.backendState()).getJSONArray(table).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    /**
     * first throws if no trip has this id.
     */
    fun backendTrip(id: String) = rows("trips").first { it.getString("trip_id") == id }

    /**
     * The trip's statuses in the order the table stores them.
     */
    fun backendLog(id: String) = rows("status_logs").filter { it.getString("trip_id") == id }.map { it.getString("status") }

    /** The dispatch office changes a trip's (or, with trip-log/mcontracttripstatus, a contract trip's) status on the backend. */
    fun office(id: String, status: String, path: String = "trips/tripstatus") {
        // The status is URL-encoded because it contains spaces, so "Depart for Pick Up Point" is
        // sent as "Depart%20for%20Pick%20Up%20Point".
        val c = URL("https://api.example/backend/$path?id=$id&status=${Uri.encode(status)}&api_type=new").openConnection() as HttpURLConnection
        // Fails the test unless the backend answers 200.
        assertEquals(200, c.responseCode)
        c.disconnect()
    }

    /** Signs in as a driver who allowed camera, gallery and location, standing at 24.85,46.7. */
    fun signIn(user: String = "driver1"): MainActivity {
        // The media-images permission is given by its string name.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, "android.permission.READ_MEDIA_IMAGES")
        val lm = app.getSystemService(LocationManager::class.java)
        // Enables the GPS provider before the fix below is simulated.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 24.85; longitude = 46.7; time = System.currentTimeMillis()
        })
        return TestSupport.signIn(user)
    }

    /**
     * A depth-first search that checks the view itself before its children and returns the first
     * match in that order. Returns null when nothing matches.
     */
    fun find(v: View, match: (View) -> Boolean): View? = if (match(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /** The list on the Trip tab's page (0 Active, 1 Job Done), after switching the pager there. */
    fun list(main: MainActivity, page: Int): RecyclerView {
        main.findViewById<ViewPager>(R.id.pager).currentItem = page
        // The Trip tab's fragment is found by the tag built from its title string.
        val trip = main.supportFragmentManager.findFragmentByTag(main.getString(R.string.title_trip))!!
        // Page 0 takes the Active child fragment; any other page takes the first child fragment
        // that is not Active.
        val fragment = trip.childFragmentManager.fragments.first { (it is com.valratix.ashwheels.fragments.trip.Active) == (page == 0) }
        return find(fragment.requireView()) { it is RecyclerView } as RecyclerView
    }

    /**
     * Reads only the rows attached to the list, and skips any row without a trip_id view.
     */
    fun ids(list: RecyclerView): List<String> =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.trip_id)?.text?.toString() }

    /** Taps the trip's row and opens the details screen the app starts. */
    fun openTrip(main: MainActivity, id: String, page: Int = 0): TripDetails {
        // On a timeout, rethrows with the current ids and the screen's text, so the failure shows
        // what was listed.
        try { waitUntil { later(300); ids(list(main, page)).contains(id) } } catch (e: AssertionError) { throw AssertionError("rows " + ids(list(main, page)) + "\n" + visibleText(main)) }
        val list = list(main, page)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.trip_id)?.text == id }
            .findViewById<View>(R.id.cell).performClick()
        later(300)
        // follow launches the activity the tap started and returns it.
        val d = TestSupport.follow() as TripDetails
        // Returns only after the first load's progress indicator is hidden.
        waitUntil { d.findViewById<View>(R.id.progres_indicator).visibility == View.GONE }
        return d
    }

    /**
     * The next-status button's label.
     */
    fun label(d: TripDetails) = d.findViewById<TextView>(R.id.loading_text).text.toString()

    /** Taps the next-status button once per status, checking each reaches the backend and the refetched trip shows. */
    fun walk(d: TripDetails, vararg statuses: String) {
        for (status in statuses) {
            // Every label equals the status it sends, except Pending's "Accept", which sends
            // Accepted.
            assertEquals(if (status == "Accepted") "Accept" else status, label(d))
            d.findViewById<View>(R.id.btn_accept).performClick()
            // Waits for both the local trip status and the hidden indicator, so the refetch is
            // done before the backend check.
            waitUntil { d.trip.tripStatus == status && d.findViewById<View>(R.id.progres_indicator).visibility == View.GONE }
            assertEquals(status, backendTrip(d.tripId).getString("trip_status"))
        }
    }

    /** Opens the screen the caller started for a result. */
    fun child(caller: Activity): Activity {
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Reading nextStartedActivityForResult takes that intent out of the queue, so it is read
        // until one appears.
        waitUntil { started = shadowOf(caller).nextStartedActivityForResult; started != null }
        TestSupport.nextStarted()
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(started!!.intent.component!!.className) as Class<Activity>, started!!.intent)
    }

    /** Hands the finished child's result back to its caller. */
    fun back(caller: Activity, child: Activity) {
        // A result may only be handed back once the child is finishing.
        assertTrue(child.isFinishing)
        // Delivers the child's result code and result intent to the caller, with the child's
        // intent as the request that started it.
        shadowOf(caller).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** Picks the row reading [value] in the AutoComplete picker the caller opened. */
    fun pick(caller: Activity, value: String) {
        val picker = child(caller) as AutoComplete
        val list = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // later(100) on each check gives the picker's list time to fill before the value is
        // searched for.
        waitUntil { later(100); (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.autocomplete_name).text == value } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.autocomplete_name).text == value }
            .findViewById<View>(R.id.cell).performClick()
        back(caller, picker)
    }

    /**
     * Taps the view with this id in the latest dialog.
     */
    fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    fun dialogButton(text: String) {
        // Matches the exact text, then idles the looper so the tap's effects have run before
        // returning.
        find(ShadowDialog.getLatestDialog().window!!.decorView) { it is TextView && it.text.toString() == text }!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps a photo slot and answers the camera with a picture written to the file it was given; the file's name. */
    fun photo(screen: Activity, slot: Int): String {
        screen.findViewById<View>(slot).performClick()
        val camera = shadowOf(screen).nextStartedActivityForResult
        TestSupport.nextStarted()
        // The photo is written to the path the screen passed as EXTRA_OUTPUT before the OK result
        // arrives, so the screen finds a real file there.
        val out = File(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        jpeg(out)
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null)
        return out.name
    }

    fun jpeg(file: File) {
        // Writes a 64 by 48 RGB JPEG whose pixels are left at their zero default.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file)
    }

    /** The next step opens SideImages for [status]: four photos, upload, Ok; returns "left_document <left photo's file>". */
    fun sideImages(d: TripDetails, status: String): String {
        d.findViewById<View>(R.id.btn_accept).performClick()
        val side = child(d) as SideImages
        assertEquals(status, side.findViewById<TextView>(R.id.btn_complete).text)
        // The slots are taken front, back, left, right, so names[2] is the left photo's file.
        val names = listOf(R.id.front_image, R.id.back_image, R.id.left_image, R.id.right_image).map { photo(side, it) }
        side.findViewById<View>(R.id.btn_complete).performClick()
        // The upload succeeded once its dialog appears. The Ok tap below closes it, and only then
        // is the result handed back.
        waitUntil { dialogText().contains("Images uploaded successfully.") }
        dialogButton("Ok")
        back(d, side)
        waitUntil { d.trip.tripStatus == status && d.findViewById<View>(R.id.progres_indicator).visibility == View.GONE }
        return "left_document " + names[2]
    }

    /** The next step opens TripComplete: KMs, 2 hours, a picked image, Complete, then the close-out choice. */
    fun complete(d: TripDetails, kms: String, choice: Int) {
        d.findViewById<View>(R.id.btn_accept).performClick()
        val done = child(d) as TripComplete
        done.findViewById<EditText>(R.id.input_kms).setText(kms)
        done.findViewById<EditText>(R.id.input_hours).setText("2")
        // The completion form also needs an image before it can be sent.
        pickImage(done)
        done.findViewById<View>(R.id.btn_complete).performClick()
        waitUntil { dialogText().contains("Select next status") }
        dialogClick(choice)
        waitUntil { done.isFinishing }
        back(d, done)
        // The wait ends once the close-out choice has been sent and the trip fetched again.
        waitUntil { d.findViewById<View>(R.id.progres_indicator).visibility == View.GONE && d.trip.tripStatus != "Trip Completed" }
    }

    /** Taps the image box, "Pick from Gallery", and answers the picker with a picture. */
    fun pickImage(done: TripComplete) {
        done.findViewById<View>(R.id.doc_image).performClick()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 0 of the menu is "Pick from Gallery".
        menu.listView.performItemClick(null, 0, 0)
        val picker = shadowOf(done).nextStartedActivityForResult
        TestSupport.nextStarted()
        val file = File(done.cacheDir, "picked.jpg").also { jpeg(it) }
        val uri = Uri.parse("content://media/external/images/media/7")
        // The content uri reads from the JPEG written above, so the screen can open the picked
        // image.
        shadowOf(done.contentResolver).registerInputStream(uri, FileInputStream(file))
        // The picker's answer carries the content uri as its data.
        shadowOf(done).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Draws a zig-zag signature on the pad. */
    fun sign(pad: View) {
        val t = SystemClock.uptimeMillis()
        // Starts the stroke at (20,100); every event shares down time t.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 100f, 0))
        // 20 moves step x by 12 to 260, while y alternates between 70 and 130, 10 ms apart.
        for (i in 1..20) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20f + i * 12, if (i % 2 == 0) 130f else 70f, 0))
        // Lifts at (260,100), 300 ms after the down.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 260f, 100f, 0))
    }

    /** The TripLog screen's rows, each "status": newest first. */
    fun logRows(log: TripLog): List<String> {
        val rows = log.findViewById<ViewGroup>(R.id.main_layout)
        // Takes the title of each child of main_layout in on-screen order.
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }
}
