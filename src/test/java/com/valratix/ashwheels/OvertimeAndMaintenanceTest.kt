/*
 * Robolectric tests for the account tab's overtime screen and vehicle maintenance screen, run
 * against the seeded backend. The overtime tests read a month's verified kms, switch between its
 * three OvertimeFragment tabs, pick another month in a NumberPicker dialog and open a trip. They
 * also check the answers to no network, a future month, an HTTP 500 and an unreachable server. The
 * maintenance tests take a photo by writing a real JPEG to the file the capture intent names, pick
 * a vehicle through VehiclesActivity's search and set the status spinner. After pressing complete
 * they compare the dialog text with the vehicle's section in the backend state. Failures are made
 * with BackendProcess.outage, TestSupport.unreachable or a null active NetworkInfo, and several of
 * them can follow one another on the same screen.
 */
package com.valratix.ashwheels

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.valratix.ashwheels.TestSupport.dialogText
import com.valratix.ashwheels.TestSupport.follow
import com.valratix.ashwheels.TestSupport.launch
import com.valratix.ashwheels.TestSupport.signIn
import com.valratix.ashwheels.TestSupport.unreachable
import com.valratix.ashwheels.TestSupport.visibleText
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.fragments.OvertimeFragment
import java.awt.image.BufferedImage
import java.io.File
import java.util.Calendar
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendProcess

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // tall enough that a month's rows all show
class OvertimeAndMaintenanceTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Granted up front, because takePhoto expects the doc_image click to start the image
        // capture activity straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun accountTab(): MainActivity = signIn("driver1").also {
        it.findViewById<View>(R.id.navigation_account).performClick()
        // MainActivity is returned only once the account fragment's views exist, so callers can
        // click R.id.overtime_kms at once.
        waitUntil { it.findViewById<View>(R.id.overtime_kms) != null }
    }

    /**
     * Flattens a view tree depth first, with each parent before its children, which fixes the
     * order of the two NumberPickers below.
     */
    private fun views(v: View): List<View> =
        listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList())

    /** Selects a tab and returns the text of its list, the one fragment resumed. */
    private fun tab(screen: OvertimeKms, i: Int): String {
        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)!!.select()
        // done always holds, so this returns as soon as no background work is under way and the
        // main looper has been idled.
        waitUntil { true }
        // single throws unless exactly one OvertimeFragment is resumed, so the text read belongs
        // to the selected tab only.
        return visibleText(screen.supportFragmentManager.fragments.filterIsInstance<OvertimeFragment>().single { it.isResumed }.requireView())
    }

    /** Opens the month picker, picks [month] (0-based) of [year] and presses OK. */
    private fun pickMonth(screen: OvertimeKms, month: Int, year: Int) {
        screen.findViewById<View>(R.id.month).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The first picker in view order is taken as the month and the second as the year.
        val (m, y) = views(dialog.window!!.decorView).filterIsInstance<NumberPicker>()
        m.value = month
        y.value = year
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the reload that OK started finish before the caller reads the screen.
        waitUntil { true }
    }

    private fun state() = JsonParser.parseString(TestSupport.backendState()).asJsonObject
    /**
     * single requires exactly one backend vehicle with the given id.
     */
    private fun vehicleSection(id: String) =
        state().getAsJsonArray("vehicles").map { it.asJsonObject }.single { it["vehicle_id"].asString == id }["section"].asString

    private fun takePhoto(screen: VehicleMaintenanceActivity) {
        screen.findViewById<View>(R.id.doc_image).performClick()
        val capture = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The 64×48 JPEG goes to the very path the app passed in EXTRA_OUTPUT, so the app finds a
        // real image when RESULT_OK comes back with no data intent.
        val file = File(capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file)
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null)
    }

    /** Picks the vehicle in VehiclesActivity through its search box and hands the result back. */
    private fun pickVehicle(screen: VehicleMaintenanceActivity, plate: String) {
        screen.findViewById<View>(R.id.vehicle_id).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        // The request is read off the maintenance screen's shadow and VehiclesActivity is launched
        // with the app's own intent, extras and all.
        val vehicles = launch(VehiclesActivity::class.java, request.intent)
        waitUntil { views(vehicles.window.decorView).any { it.id == R.id.cell } }
        // Only the first three characters are typed, e.g. "KSA" for "KSA 5521", so the search
        // narrows the list rather than matching it outright.
        vehicles.findViewById<EditText>(R.id.auto_complete).setText(plate.take(3))
        var row: View? = null
        waitUntil {
            // The wait goes on until exactly one shown row is left and it shows the full plate;
            // several matching rows keep it waiting.
            val rows = views(vehicles.window.decorView).filter { it.id == R.id.cell && it.isShown }
            row = rows.singleOrNull()?.takeIf { visibleText(it).contains(plate) }
            row != null
        }
        row!!.performClick()
        // The result code and intent VehiclesActivity set when the row was clicked are handed back
        // to the maintenance screen, as Android does on finish.
        shadowOf(screen).receiveResult(request.intent, shadowOf(vehicles).resultCode, shadowOf(vehicles).resultIntent)
    }

    private fun snackbar(screen: Activity): String {
        var text: TextView? = null
        // The snackbar's text view is looked up again on every check until it appears in the decor
        // view.
        waitUntil { text = screen.window.decorView.findViewById(com.google.android.material.R.id.snackbar_text); text != null }
        return text!!.text.toString()
    }

    private fun complete(screen: VehicleMaintenanceActivity, expected: String) {
        screen.findViewById<View>(R.id.btn_complete).performClick()
        waitUntil { dialogText().contains(expected) }
    }

    @Test
    fun overtimeShowsTheMonthsKmsByTabAndOpensATrip() {
        accountTab().findViewById<View>(R.id.overtime_kms).performClick()
        val screen = follow() as OvertimeKms
        waitUntil { screen.findViewById<TextView>(R.id.verified).text == "185" } // trips 105 (120) + 202 (65) this month
        // Tab 0 lists every trip of the month, tab 1 the verified and tab 2 the unverified ones.
        val all = tab(screen, 0)
        assertTrue(all, all.contains("TripId: 105") && all.contains("TripId: 106") && all.contains("TripId: 202"))
        val verified = tab(screen, 1)
        assertTrue(verified, verified.contains("TripId: 105") && verified.contains("Verified: 120") && !verified.contains("TripId: 106"))
        val unverified = tab(screen, 2)
        assertTrue(unverified, unverified.contains("TripId: 106") && !unverified.contains("TripId: 105"))

        // Both month and year are taken from a calendar moved back one month, so in January the
        // pick is December of the previous year.
        val last = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        pickMonth(screen, last[Calendar.MONTH], last[Calendar.YEAR])
        waitUntil { screen.findViewById<TextView>(R.id.verified).text == "200" } // trip 107
        // The row is looked for among the views of the resumed fragment only.
        val row = views(screen.supportFragmentManager.fragments.filterIsInstance<OvertimeFragment>().single { it.isResumed }.requireView())
            .first { it.id == R.id.cell && visibleText(it).contains("TripId: 107") }
        row.performClick()
        val detail = follow() as OvertimeDetail
        waitUntil { visibleText(detail).contains("Total Kms") }
        val text = visibleText(detail)
        assertTrue(text, text.contains("Trip Detail - 107") && text.contains("Arrived Accommodation") && text.contains("200"))
    }

    @Test
    fun overtimeRefusesOfflineAndAFutureMonth() {
        val main = accountTab()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Kept so the same network can be restored after the offline check.
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        main.findViewById<View>(R.id.overtime_kms).performClick()
        // Read straight after the click: while offline the app shows this dialog instead of
        // opening the screen.
        assertTrue(dialogText().contains("To view your overtime calculation please connect your internet first."))
        shadowOf(cm).setActiveNetworkInfo(online)
        main.findViewById<View>(R.id.overtime_kms).performClick()
        val screen = follow() as OvertimeKms
        waitUntil { screen.findViewById<TextView>(R.id.verified).text == "185" }
        val label = screen.findViewById<TextView>(R.id.month).text.toString()
        val picker = ShadowDialog.getLatestDialog()
        // January of next year is in the future whatever today's date is.
        pickMonth(screen, 0, Calendar.getInstance()[Calendar.YEAR] + 1)
        assertEquals("Month should be equal or less then current month", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() !== picker && ShadowDialog.getLatestDialog().isShowing) // the picker opens again
        // The rejected month leaves the label as it was.
        assertEquals(label, screen.findViewById<TextView>(R.id.month).text.toString())
    }

    @Test
    fun overtimeSaysWhenTheServerFailsOrCannotBeReached() {
        val main = accountTab()
        // Arranges a 500 answer on the overtime path before the screen makes its request.
        BackendProcess.outage("/trip-log/movertime", 500)
        main.findViewById<View>(R.id.overtime_kms).performClick()
        var screen = follow() as OvertimeKms
        assertEquals("Something went wrong", snackbar(screen))
        // The progress dialog must be closed after a failure, not left over the snackbar.
        assertFalse(screen.getMyProgressDialog()!!.isShowing)

        // The screen is opened and read inside the block, since its request starts as it opens;
        // only a non-blank message is asked for.
        unreachable {
            main.findViewById<View>(R.id.overtime_kms).performClick()
            screen = follow() as OvertimeKms
            assertTrue(snackbar(screen).isNotBlank())
        }
        // Checks the second screen, the one opened while the server could not be reached.
        assertFalse(screen.getMyProgressDialog()!!.isShowing)
    }

    @Test
    fun maintenanceGivesTheButtonBackWhenTheUploadFails() {
        val main = accountTab()
        main.findViewById<View>(R.id.vehicle_maintenance).performClick()
        val screen = follow() as VehicleMaintenanceActivity
        takePhoto(screen)
        pickVehicle(screen, "KSA 5521")
        screen.findViewById<Spinner>(R.id.statusSpiner).setSelection(0) // Under Maintenance
        // Ready means the complete button is enabled again and "Completed" shows, i.e. the screen
        // is back to its state before the press.
        val ready = { screen.findViewById<View>(R.id.btn_complete).isEnabled && visibleText(screen).contains("Completed") }
        // Dismisses the error dialog so the next attempt's dialog is the latest one.
        val ok = { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick() }

        // Three failures follow on the same screen: an HTTP 500, an unreachable server, then no
        // network at all.
        BackendProcess.outage("/trip-log/mvehiclemaintenance", 500)
        complete(screen, "Something went wrong")
        waitUntil { ready() }
        ok()
        unreachable {
            screen.findViewById<View>(R.id.btn_complete).performClick()
            // Waiting happens inside the block so the request is made and fails while the proxy
            // still points nowhere.
            waitUntil { dialogText().isNotBlank() && ready() }
        }
        ok()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        complete(screen, "Please check your internet connection.")
        waitUntil { ready() }
        // After all three failures vehicle 8 is still Standby in the backend.
        assertEquals("Standby", vehicleSection("8"))
    }

    @Test
    fun maintenanceSendsTheNewStatusWithThePhoto() {
        accountTab().findViewById<View>(R.id.vehicle_maintenance).performClick()
        val screen = follow() as VehicleMaintenanceActivity
        takePhoto(screen)
        pickVehicle(screen, "KSA 5521")
        // Shows the vehicle's current section as read from the backend.
        assertEquals("Standby", screen.findViewById<TextView>(R.id.vehiclestatus).text.toString())
        screen.findViewById<Spinner>(R.id.statusSpiner).setSelection(0) // Under Maintenance
        complete(screen, "Vehicle status updated successfully.")
        assertEquals("Under Maintenance", vehicleSection("8"))
        // single asserts that exactly one maintenance record was stored.
        val record = state().getAsJsonArray("maintenance_records").single().asJsonObject
        assertEquals("12", record["user_id"].asString)
        // The upload's files must include the vehicle_document part.
        assertTrue(record["files"].toString(), record["files"].toString().contains("vehicle_document"))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { screen.isFinishing }
        // After OK the screen finishes with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun maintenanceChecksOfflinePhotoVehicleAndCurrentStatus() {
        val main = accountTab()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        main.findViewById<View>(R.id.vehicle_maintenance).performClick()
        // Read straight after the click; this offline message comes before the screen would open.
        assertTrue(dialogText().contains("You cannot use map without internet."))
        shadowOf(cm).setActiveNetworkInfo(online)
        main.findViewById<View>(R.id.vehicle_maintenance).performClick()
        val screen = follow() as VehicleMaintenanceActivity
        // Each press shows the first missing input in turn: the image, then the vehicle, then a
        // status equal to the current one.
        complete(screen, "Please choose the image")
        takePhoto(screen)
        complete(screen, "Please add the VehicleId")
        pickVehicle(screen, "KSA 5521")
        screen.findViewById<Spinner>(R.id.statusSpiner).setSelection(1) // Standby, its current section
        complete(screen, "This vehicle is already in maintenance.")
        shadowOf(Looper.getMainLooper()).idle()
        // The refused status change left the backend untouched, and the screen stays open.
        assertEquals("Standby", vehicleSection("8"))
        assertFalse(screen.isFinishing)
    }
}
