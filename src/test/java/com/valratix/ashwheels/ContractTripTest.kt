/*
 * Robolectric tests that drive a driver and a manpower user through the Contract Trip tab. They
 * create trips through AddContractTrip and its pickers, step a trip's status in
 * ContractTripDetails, take photos, sign and complete it, then compare the status logs, documents
 * and trip rows that TestSupport.backendState() reports. contractTab signs in and keeps
 * MainActivity's controller, so that through can pause Main while a child screen runs and resume
 * it after feeding back the result. Views are found by the text they show: all keeps only visible
 * views, tap climbs to the nearest clickable ancestor, and until advances the main looper 100 ms
 * per poll so delayed posts fire.
 */
package com.valratix.ashwheels

import android.Manifest
import android.app.Activity
import android.content.Intent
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
import android.widget.TimePicker
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valratix.ashwheels.TestSupport.dialogText
import com.valratix.ashwheels.TestSupport.launch
import com.valratix.ashwheels.TestSupport.visibleText
import com.valratix.ashwheels.util.DataPreference
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Contract trips, driven from the sign-in through the Contract Trip tab against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class ContractTripTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by contractTab, so each test calls it before using main, list or through(main);
     * calling it again after freshProcess replaces it.
     */
    private lateinit var mainCtl: ActivityController<MainActivity>
    private val main get() = mainCtl.get()
    private val net get() = app.getSystemService(ConnectivityManager::class.java)
    /**
     * Looked up again on every read by the fragment tag equal to the contract_trip string;
     * requireView throws if that fragment has no view.
     */
    private val list: View get() = main.supportFragmentManager.findFragmentByTag(main.getString(R.string.contract_trip))!!.requireView()
    /**
     * Null when no dialog was shown or the latest one no longer shows, so `dialog == null` means
     * the last dialog has closed.
     */
    private val dialog: View? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    @Before
    fun setUp() {
        // Camera and media permissions cover the photo and gallery steps; the location permissions
        // and the enabled GPS provider cover the trip screens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /** TestSupport.waitUntil, letting the main looper's clock run on so the app's delayed posts fire. */
    private fun until(done: () -> Boolean) = TestSupport.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    /** Signs in as TestSupport.signIn does, keeping Main's controller to pause and resume it, and opens the Contract Trip tab. */
    private fun contractTab(user: String) {
        val login = launch(Login::class.java)
        // Drains every start Login queued at launch, from both Login's shadow and TestSupport, so
        // the next start found is the one caused by signing in.
        while (started(login) != null || TestSupport.nextStarted() != null) Unit
        login.findViewById<EditText>(R.id.input_username).setText(user)
        login.findViewById<EditText>(R.id.input_password).setText("pass123")
        login.findViewById<View>(R.id.btn_login).performClick()
        var next: IntentForResult? = null
        until { next = started(login); next != null }
        DataPreference.getInstance(login).day = DataPreference.today()
        // MainActivity is built from the intent Login started and brought up with setup(); the
        // controller is kept so through can pause and resume it.
        mainCtl = TestSupport.opened(Robolectric.buildActivity(MainActivity::class.java, next!!.intent)).setup()
        main.findViewById<View>(R.id.navigation_contract_trip).performClick()
    }

    /**
     * Takes the next start-for-result from [from]'s shadow and, when there is one, also pops
     * TestSupport's queue so the two stay in step.
     */
    private fun started(from: Activity) = shadowOf(from).nextStartedActivityForResult?.also { TestSupport.nextStarted() }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(from: Activity): Pair<T, IntentForResult> {
        var next: IntentForResult? = null
        until { next = started(from); next != null }
        return launch(Class.forName(next!!.intent.component!!.className) as Class<T>, next!!.intent) to next!!
    }

    /** Opens the screen [from] started, lets [use] work it and, once it has closed, returns to [from] with its result. */
    private fun <T : Activity> through(from: Activity, use: (T) -> Unit) {
        val (child, started) = open<T>(from)
        // Main is paused only when it is the starter, so its resume below runs Main's onResume as
        // returning from the child would.
        if (from === main) mainCtl.pause()
        use(child)
        until { child.isFinishing }
        // Only screens started for a result get one back; a plain start records a negative request
        // code.
        if (started.requestCode >= 0) shadowOf(from).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        if (from === main) mainCtl.resume()
    }

    /**
     * A view that is GONE or INVISIBLE drops its whole subtree; the rest come depth-first, parent
     * before children, so first() picks the earliest match in tree order.
     */
    private fun all(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList()
        else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun shows(root: View, text: String) = all(root).any { it is TextView && it.text.toString() == text }

    /** Taps the view showing [text], as a finger would: the nearest view that takes clicks. */
    private fun tap(root: View, text: String) {
        // first() throws when no visible TextView has exactly this text; the climb then stops at
        // the first ancestor with a click listener, e.g. from a trip id up to its list row.
        var v: View? = all(root).first { it is TextView && it.text.toString() == text }
        while (!v!!.hasOnClickListeners()) v = v.parent as? View
        v.performClick()
    }

    /**
     * Labels must match exactly, so the tests pass "ok", "OK" or "Ok" as each dialog spells its
     * button.
     */
    private fun answer(button: String) {
        until { dialog?.let { shows(it, button) } == true }
        tap(dialog!!, button)
    }

    private fun expect(message: String) {
        until { dialogText().contains(message) }
        answer("OK")
    }

    /** The list as "id status", top row first. */
    private fun rows() = all(list).filter { it.id == R.id.cell }
        .map { "${it.findViewById<TextView>(R.id.trip_id).text} ${it.findViewById<TextView>(R.id.status).text}" }

    /** Taps [field], picks [row] in the list that opens and answers its question with [then]. */
    private fun pick(screen: Activity, field: Int, row: String, then: () -> Unit = {}) {
        // [then] runs while the picker is still open, answering the dialogs the pick raises before
        // the picker finishes and through returns its result to [screen].
        screen.findViewById<View>(field).performClick()
        through<Activity>(screen) { picker -> until { shows(picker.window.decorView, row) }; tap(picker.window.decorView, row); then() }
    }

    /**
     * The label holds the status the button will set next.
     */
    private fun next(details: Activity) = details.findViewById<TextView>(R.id.loading_text).text.toString()

    /**
     * [then] is the label expected after the click, not the status being set: with "Accept"
     * showing, press(details, "Depart for Pick Up Point") records Accepted. Waiting for the
     * progress indicator to hide keeps the next press out of a running request.
     */
    private fun press(details: Activity, then: String) {
        details.findViewById<View>(R.id.btn_status).performClick()
        until { next(details) == then && details.findViewById<View>(R.id.progres_indicator).visibility == View.GONE }
    }

    /**
     * Writes a 64x48 all-black RGB JPEG into [file] and returns the file.
     */
    private fun jpeg(file: File) = file.also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }

    /** Takes the four photos with the camera, sends them and closes the upload's message. */
    private fun photos(screen: Activity) {
        for (id in listOf(R.id.front_image, R.id.back_image, R.id.left_image, R.id.right_image)) {
            screen.findViewById<View>(id).performClick()
            // Each side's click starts a camera intent. The JPEG is written to the file path of
            // its EXTRA_OUTPUT Uri, and RESULT_OK comes back with no data intent.
            val camera = started(screen)!!.intent
            jpeg(File(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!))
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null)
        }
        screen.findViewById<View>(R.id.btn_complete).performClick()
        until { dialogText().contains("Images uploaded successfully.") }
        answer("Ok")
    }

    /** A finger put down on [v] at (20, 40), moved ten steps of (dx, dy) and lifted. */
    private fun drag(v: View, dx: Float, dy: Float) {
        // Twelve events 10 ms apart: down at (20, 40), moves to 20 + dx·i and 40 + dy·i for i =
        // 1..10, and up at the tenth point because minOf caps i at 10. For example, dx = 20 and dy
        // = 8 end at (220, 120).
        val t = SystemClock.uptimeMillis()
        for (i in 0..11) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, when (i) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP
            else -> MotionEvent.ACTION_MOVE }, 20f + dx * minOf(i, 10), 40f + dy * minOf(i, 10), 0))
    }

    private fun sign(screen: Activity) {
        // One stroke on the pad is enough for the completion to go ahead.
        drag(screen.findViewById(R.id.signature_pad), 20f, 8f)
        screen.findViewById<View>(R.id.btn_complete).performClick()
    }

    /** Enters 120 km, 2 hours and a document from the gallery, completes, and waits for the Standby / Empty Return choice. */
    private fun completeTrip(screen: Activity) {
        screen.findViewById<EditText>(R.id.input_kms).setText("120")
        screen.findViewById<EditText>(R.id.input_hours).setText("2")
        screen.findViewById<View>(R.id.doc_image).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        val gallery = started(screen)!!.intent
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg(File(screen.cacheDir, "doc.jpg")))))
        screen.findViewById<View>(R.id.btn_complete).performClick()
        // The completion ends with a dialog holding the standby and empty_return choices.
        until { dialog?.findViewById<View>(R.id.standby) != null }
    }

    /** Pulls the list down. Robolectric draws no frames, so the spinner's drop, whose end starts the refresh, is ended here. */
    private fun pull() {
        val swipe = list.findViewById<ViewGroup>(R.id.swipe)
        // Ten steps of 8 px pull the list down 80 px. single() throws unless exactly one child of
        // the swipe layout is animating, and that child is taken as the spinner.
        drag(swipe, 0f, 80f)
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.single { it.animation != null }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    /** The office ends the contract trips [ids], so that no previous trip of their driver is running. */
    private fun ended(vararg ids: String) = ids.forEach { TripFlow.office(it, "Arrived Accommodation", "trip-log/mcontracttripstatus") }

    /**
     * Rows come in array order; getJSONArray throws if the backend state has no such table.
     */
    private fun table(name: String) = JSONObject(TestSupport.backendState()).getJSONArray(name).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    /**
     * single() throws unless exactly one trip has this id.
     */
    private fun trip(id: String) = table("contract_trips").single { it.getString("contact_trip_id") == id }
    /**
     * Statuses keep their stored order, so comparing them checks the order of the status changes.
     */
    private fun logs(id: String) = table("status_logs").filter { it.getString("trip_id") == id && it.getString("trip_type") == "Contract Trip" }.map { it.getString("status") }
    /**
     * Each document row becomes "status: file count", e.g. "Check IN: 4" for the four photos.
     */
    private fun documents(id: String) = table("documents").filter { it.getString("trip_id") == id && it.getString("trip_type") == "Contract Trip" }
        .map { "${it.getString("status")}: ${it.getJSONArray("files").length()}" }

    @Test
    fun contractTripCreatedOnlineWithAPassengerIsWorkedToItsEnd() {
        contractTab("driver1")
        // Trip 201 is still Pending, which counts as a running trip, so the tab refuses to add one
        // until the office ends 201 and the list is refreshed.
        until { rows() == listOf("206 Standby Ended", "202 Arrived Accommodation", "201 Pending") }
        list.findViewById<View>(R.id.add_new).performClick()
        until { dialogText().contains("Please complete your previous running contract trip before adding new trip.") }
        answer("ok")
        ended("201")
        pull()
        until { rows().last() == "201 Arrived Accommodation" }
        list.findViewById<View>(R.id.add_new).performClick()
        through<AddContractTrip>(main) { add ->
            pick(add, R.id.monthly_contract, "2 - Gulf Logistics")
            // Picking this point asks a Yes/No question; Yes opens a TimePicker, and 15:30 then
            // shows in the form as "(dd-Mon-yyyy 15:30:00)"; answering No skips the time.
            pick(add, R.id.pickup_point, "2 - North Depot") {
                answer("Yes")
                until { dialog?.let { all(it).any { v -> v is TimePicker } } == true }
                all(dialog!!).filterIsInstance<TimePicker>().single().apply { hour = 15; minute = 30 }
                answer("OK")
            }
            pick(add, R.id.dropoff_point, "2 - Camp B") { answer("No") }
            pick(add, R.id.rig, "Rig 205")
            pick(add, R.id.vehicle_id, "BUS 7788")
            add.findViewById<View>(R.id.add_new).performClick()
            through<AddPassenger>(add) {
                it.findViewById<EditText>(R.id.input_name).setText("Omar Ali")
                it.findViewById<EditText>(R.id.input_contact_number).setText("0551234567")
                it.findViewById<View>(R.id.btn_complete).performClick()
            }
            until { shows(add.window.decorView, "Omar Ali") }
            val form = visibleText(add)
            assertTrue(form, Regex("North Depot \\(\\d\\d-\\w{3}-\\d{4} 15:30:00\\).*\nCamp B\n.*\nRig 205\n.*\nBUS 7788\n", RegexOption.DOT_MATCHES_ALL).containsMatchIn(form))
            add.findViewById<View>(R.id.create_trip).performClick()
            expect("Contract trip created successfully.")
        }
        // The new trip is the last row of contract_trips.
        val created = table("contract_trips").last()
        val id = created.getString("contact_trip_id")
        // The point and rig ids are stored as JSON array strings, e.g. "[\"2\"]", and the trip
        // starts as Started.
        assertEquals(listOf("12", "2", "[\"2\"]", "[\"2\"]", "[\"2\"]", "9", "Started"), listOf("driver_user_id", "monthly_contract_id",
            "pickup_point_ids", "dropoff_point_ids", "rig_ids", "vehicle_id", "trip_status").map { created.get(it).toString() })
        assertTrue(created.toString(), created.getJSONObject("fields").getString("passengers").contains("\"name\":\"Omar Ali\",\"contact\":\"0551234567\""))
        until { rows().firstOrNull() == "$id Started" }

        tap(list, id)
        // The details screen is opened without through, so it stays open across the signature and
        // completion screens started from it.
        val (details, _) = open<ContractTripDetails>(main)
        val sheet = visibleText(details.findViewById<View>(R.id.main_layout))
        // The sheet shows the points' full names, e.g. "North Depot, Bay 4", not the picker
        // labels.
        for (row in listOf("Monthly Contract Id\n2", "Service Type\n2 - Crew Transport", "Pickup Point\nNorth Depot, Bay 4", "DropOff Point\nCrew Camp B",
                "Rig\nRig 205", "Trip Status\nStarted", "Plate Number\nBUS 7788", "Client Name\nGulf Logistics")) assertTrue(sheet, sheet.contains(row))
        assertEquals("Depart for Pick Up Point", next(details))
        for (status in listOf("Arrived At Pick Up Point", "OnBoarding Started", "OnBoarding Completed", "Depart for Destination",
                "Arrived At Destination", "OffBoarding Started", "OffBoarding Completed")) press(details, status)
        // With "OffBoarding Completed" showing, the button opens SignatureActivity, and the
        // completion screen follows from details.
        details.findViewById<View>(R.id.btn_status).performClick()
        through<SignatureActivity>(details) { sign(it) }
        completeTrip(open<TripComplete>(details).first)
        // The trip is already stored as Trip Completed before Standby or Empty Return is chosen.
        assertEquals("Trip Completed", trip(id).getString("trip_status"))

        // The app is closed before Standby / Empty Return is chosen: the trip's sheet then asks it.
        ShadowDialog.getLatestDialog().dismiss()
        TestSupport.freshProcess()
        contractTab("driver1")
        until { rows().firstOrNull() == "$id Trip Completed" }
        tap(list, id)
        through<ContractTripDetails>(main) {
            until { dialog?.findViewById<View>(R.id.standby) != null }
            dialog!!.findViewById<View>(R.id.standby).performClick()
            until { it.findViewById<View>(R.id.btn_status).visibility == View.GONE && visibleText(it).contains("Trip Status\nStandby Ended") }
            it.onBackPressed()
        }
        assertEquals(listOf("Started", "Depart for Pick Up Point", "Arrived At Pick Up Point", "OnBoarding Started", "OnBoarding Completed",
            "Depart for Destination", "Arrived At Destination", "OffBoarding Started", "OffBoarding Completed", "Trip Completed", "Standby Ended"), logs(id))
        // The signature is the one file under OffBoarding Completed; the gallery document is the
        // one under Trip Completed.
        assertEquals(listOf("OffBoarding Completed: 1", "Trip Completed: 1"), documents(id))
        assertEquals("120", trip(id).get("total_kms").toString())
        until { rows().firstOrNull() == "$id Standby Ended" }
    }

    @Test
    fun seededTripGoesThroughPhotosAndTripCompleteToItsLastStatus() {
        contractTab("driver1")
        until { rows().size == 3 }
        // The filter is opened and cancelled first: the list still reloads when the trip's screen closes.
        shadowOf(main).clickMenuItem(R.id.action_sort)
        // The filter dialog is the latest dialog after the sort item is clicked.
        dialog!!.findViewById<View>(R.id.cancel).performClick()
        tap(list, "201")
        through<ContractTripDetails>(main) { details ->
            assertEquals("Accept", next(details))
            for (status in listOf("Depart for Pick Up Point", "Arrived At Pick Up Point", "Loading Started", "Loading Completed")) press(details, status)
            // With "Loading Completed" showing, the button opens the photo screen. After the
            // upload the label has skipped to "Arrived At Destination", and the log below holds
            // both Loading Completed and Depart for Destination.
            details.findViewById<View>(R.id.btn_status).performClick()
            through<SideImages>(details) { photos(it) }
            until { next(details) == "Arrived At Destination" }
            press(details, "Off Loading Started")
            press(details, "Off Loading Completed")
            details.findViewById<View>(R.id.btn_status).performClick()
            through<SideImages>(details) { photos(it) }
            // Choosing Empty Return leaves "Arrived Accommodation" as the one status left, and
            // setting it hides the button.
            through<TripComplete>(details) { completeTrip(it); dialog!!.findViewById<View>(R.id.empty_return).performClick() }
            until { next(details) == "Arrived Accommodation" }
            details.findViewById<View>(R.id.btn_status).performClick()
            until { details.findViewById<View>(R.id.btn_status).visibility == View.GONE }
            assertTrue(visibleText(details).contains("Total Kms"))
            details.onBackPressed()
        }
        assertEquals(listOf("Accepted", "Depart for Pick Up Point", "Arrived At Pick Up Point", "Loading Started", "Loading Completed",
            "Depart for Destination", "Arrived At Destination", "Off Loading Started", "Off Loading Completed", "Trip Completed",
            "Empty Return", "Arrived Accommodation"), logs("201"))
        // Each photo set adds four files under its status; the completion adds the single
        // document.
        assertEquals(listOf("Loading Completed: 4", "Off Loading Completed: 4", "Trip Completed: 1"), documents("201"))
        until { rows().contains("201 Arrived Accommodation") }
    }

    @Test
    fun cancelledTripShowsNoStatusButtonWhenItsSheetIsCollapsedAgain() {
        // The office cancels trip 201 before sign-in, so the list shows it as Cancelled.
        TripFlow.office("201", "Cancelled", "trip-log/mcontracttripstatus")
        contractTab("driver1")
        until { rows().contains("201 Cancelled") }
        tap(list, "201")
        through<ContractTripDetails>(main) { details ->
            // Standby / Empty Return is put off, and the sheet is opened and closed again.
            until { dialog?.findViewById<View>(R.id.standby) != null }
            ShadowDialog.getLatestDialog().cancel()
            val sheet = BottomSheetBehavior.from(details.findViewById<View>(R.id.ll_bottom_sheet))
            // Each arrow tap moves the sheet one state, first to expanded and then back to
            // collapsed.
            for (state in listOf(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED)) {
                details.findViewById<View>(R.id.arrow).performClick()
                until { sheet.state == state }
            }
            assertEquals(View.GONE, details.findViewById<View>(R.id.top_btn_status).visibility)
            details.onBackPressed()
        }
    }

    @Test
    fun manpowerJobIsAcceptedCheckedInWithPhotosAndCheckedOutWithASignature() {
        contractTab("manpower1")
        until { rows() == listOf("205 Check Out", "204 Accepted", "203 Pending") }
        tap(list, "203")
        through<ContractTripDetails>(main) { details ->
            val sheet = visibleText(details.findViewById<View>(R.id.main_layout))
            // Manpower jobs show "Job Status" and no pickup point row.
            assertTrue(sheet, sheet.contains("Job Status\nPending") && !sheet.contains("Pickup Point"))
            // A manpower job places no pins, so zooming out leaves the map as it is.
            details.findViewById<View>(R.id.zoomOutImage).performClick()
            assertEquals("Accept", next(details))
            // Accept records Accepted and leaves "Check IN" as the next label.
            press(details, "Check IN")
            details.findViewById<View>(R.id.btn_status).performClick()
            through<SideImages>(details) { photos(it) }
            // The Check IN click opens the photo screen; the next click, Check Out, opens the
            // signature screen.
            details.findViewById<View>(R.id.btn_status).performClick()
            through<SignatureActivity>(details) { sign(it) }
            details.onBackPressed()
        }
        val job = trip("203")
        assertEquals(listOf("Accepted", "Check IN", "Check Out"), logs("203"))
        assertEquals(listOf("Check IN: 4", "Check Out: 1"), documents("203"))
        until { rows().contains("203 Check Out") }
        val row = visibleText(all(list).first { it.id == R.id.cell && shows(it, "203") })
        // The row prints the check-in and check-out times exactly as the backend stored them.
        assertTrue(row, row.contains("check in Time : ${job.getString("check_in")}") && row.contains("check out Time : ${job.getString("check_out")}"))

        // A manpower user adds no passengers.
        ended("203", "204", "205")
        pull()
        // Ending all three jobs and refreshing lets the manpower user add a trip.
        until { rows() == listOf("205 Arrived Accommodation", "204 Arrived Accommodation", "203 Arrived Accommodation") }
        list.findViewById<View>(R.id.add_new).performClick()
        through<AddContractTrip>(main) {
            until { it.findViewById<View>(R.id.create_trip) != null }
            // add_new, the passenger button, is hidden on the form for this user.
            assertEquals(View.GONE, it.findViewById<View>(R.id.add_new).visibility)
            it.onBackPressed()
        }
    }

    @Test
    fun tripCreatedOfflineStaysOnTopAndTheListSearchesFiltersAndRefreshes() {
        // Trip 201 is ended before sign-in, so adding a trip is not refused.
        ended("201")
        contractTab("driver1")
        until { rows().size == 3 }
        // The current network info is kept so it can be restored before the list reloads.
        val online = net.activeNetworkInfo
        shadowOf(net).setActiveNetworkInfo(null)
        list.findViewById<View>(R.id.add_new).performClick()
        through<AddContractTrip>(main) { add ->
            pick(add, R.id.monthly_contract, "2 - Gulf Logistics")
            pick(add, R.id.pickup_point, "1 - Main Yard") { answer("No") }
            pick(add, R.id.dropoff_point, "1 - Site A") { answer("No") }
            // No rig is picked, and creation still succeeds.
            pick(add, R.id.vehicle_id, "ABC 1234")
            add.findViewById<View>(R.id.create_trip).performClick()
            expect("Contract trip created successfully.")
        }
        // The trip created offline is listed on top as "offline Started".
        until { rows() == listOf("offline Started", "206 Standby Ended", "202 Arrived Accommodation", "201 Arrived Accommodation") }
        // The count matches the other test, which creates no trip, so the offline trip has not
        // reached the backend.
        assertEquals(7, table("contract_trips").size)
        tap(list, "offline")
        through<ContractTripDetails>(main) {
            // The offline trip's detail title shows 0 as its number.
            assertTrue(visibleText(it).contains("Contract Trip Detail - 0"))
            assertEquals("Depart for Pick Up Point", next(it))
            it.findViewById<View>(R.id.btn_status).performClick()
            expect("you have no access to change trip status")
            // The network is restored before going back, so the reload on return can reach the
            // backend.
            shadowOf(net).setActiveNetworkInfo(online)
            it.onBackPressed()
        }
        val all = listOf("offline Started", "206 Standby Ended", "202 Arrived Accommodation", "201 Arrived Accommodation")
        until { rows() == all && list.findViewById<View>(R.id.progres_indicator).visibility == View.GONE }

        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        search.expandActionView()
        val query = search.actionView as SearchView
        query.setQuery("20", false)
        // "20" matches 206, 202 and 201 but not the offline row; "999" matches nothing, and an
        // empty query brings back every row.
        until { rows() == all.drop(1) }
        query.setQuery("999", false)
        until { rows().isEmpty() }
        query.setQuery("", false)
        until { rows() == all }
        search.collapseActionView()

        // A null [choice] presses reset; otherwise the row opens an AutoComplete picker from main,
        // and the dialog must show the picked value before apply. Waiting for `dialog == null`
        // confirms the dialog closed.
        fun filter(row: Int, choice: String?) {
            shadowOf(main).clickMenuItem(R.id.action_sort)
            val box = dialog!!
            if (choice == null) box.findViewById<View>(R.id.reset).performClick() else {
                box.findViewById<View>(row).performClick()
                through<AutoComplete>(main) { until { shows(it.window.decorView, choice) }; tap(it.window.decorView, choice) }
                assertTrue(shows(box, choice))
            }
            box.findViewById<View>(R.id.apply).performClick()
            until { dialog == null }
        }
        filter(R.id.client_name_ll, "2 - Gulf Logistics")
        // Only the offline trip belongs to this client.
        until { rows() == all.take(1) }
        filter(R.id.service_type_ll, "1 - Cargo Transport")
        // Adding the service type to the client filter leaves no row, so the filters combine.
        until { rows().isEmpty() }
        // With a null choice the row id is never used, so 0 serves.
        filter(0, null)
        until { rows() == all }
        filter(R.id.service_type_ll, "1 - Cargo Transport")
        // Service type alone gives the three backend trips; sorting makes the check ignore their
        // order.
        until { rows().sorted() == all.drop(1).sorted() }
        pull()
        // A pull brings back every row, the offline trip included, after the service-type filter.
        until { rows() == all }
    }

    @Test
    fun emptyPicksAndPassengerFieldsAreRefusedAndPickersFollowTheirRules() {
        ended("201")
        contractTab("driver1")
        until { rows().size == 3 }
        list.findViewById<View>(R.id.add_new).performClick()
        through<AddContractTrip>(main) { add ->
            val create = add.findViewById<View>(R.id.create_trip)
            create.performClick()
            // The create button checks the fields in order: monthly contract, pick up point, drop
            // off point, then VehicleId. Each refusal names the first one missing.
            expect("Please select the monthly contract")
            pick(add, R.id.monthly_contract, "1 - Desert Drilling Co")
            create.performClick()
            expect("Please add the pick up point")
            repeat(2) {
                add.findViewById<View>(R.id.pickup_point).performClick()
                through<AutoComplete>(add) { picker ->
                    picker.findViewById<EditText>(R.id.auto_complete).setText("DEP")
                    until { shows(picker.window.decorView, "2 - North Depot") && !shows(picker.window.decorView, "1 - Main Yard") }
                    tap(picker.window.decorView, "2 - North Depot")
                    answer("No")
                }
            }
            // The same point picked twice is shown once.
            assertEquals(1, all(add.window.decorView).count { it is TextView && it.text.toString() == "North Depot" })
            create.performClick()
            expect("Please add the drop off point")
            pick(add, R.id.dropoff_point, "1 - Site A") { answer("No") }
            create.performClick()
            // The rig is not asked for before the vehicle.
            expect("Please add the VehicleId")

            add.findViewById<View>(R.id.add_new).performClick()
            through<AddPassenger>(add) {
                // The passenger form asks for the name first, then the phone number.
                it.findViewById<View>(R.id.btn_complete).performClick()
                expect("Enter a name")
                it.findViewById<EditText>(R.id.input_name).setText("Sara")
                it.findViewById<View>(R.id.btn_complete).performClick()
                expect("Enter a phone number")
                it.findViewById<EditText>(R.id.input_contact_number).setText("0550000001")
                it.findViewById<View>(R.id.btn_complete).performClick()
            }
            until { shows(add.window.decorView, "0550000001") }
            tap(add.window.decorView, "Sara")
            // Tapping a passenger reopens the form with Update and Delete; the update replaces the
            // old number rather than adding a row.
            through<AddPassenger>(add) {
                assertTrue(shows(it.window.decorView, "Update") && shows(it.window.decorView, "Delete"))
                it.findViewById<EditText>(R.id.input_contact_number).setText("0550000002")
                it.findViewById<View>(R.id.btn_complete).performClick()
            }
            until { shows(add.window.decorView, "0550000002") && !shows(add.window.decorView, "0550000001") }
            tap(add.window.decorView, "Sara")
            through<AddPassenger>(add) { it.findViewById<View>(R.id.delete).performClick() }
            until { !shows(add.window.decorView, "Sara") }
            add.onBackPressed()
        }
        // No create succeeded, so the backend's trip count stays at the number left after
        // ended("201").
        assertEquals(7, table("contract_trips").size)
    }
}
