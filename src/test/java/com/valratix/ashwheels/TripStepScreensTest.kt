/*
 * Robolectric tests cover the branches of the screens a status step opens. In SideImages, photos
 * can be missing or cancelled, the step can be kept offline, an upload can fail and be retried,
 * and the screen can be recreated midway. TripComplete validates its form and retries a failed
 * upload, SignatureActivity refuses an empty pad and handles Back, and TripLog filters by status
 * and date. stepFrom moves a trip on the backend through TripFlow.office, opens it, taps the
 * next-status button, and returns the details screen with the child screen already launched. Each
 * test then checks the screen, the backend trip status and the Realm rows with their sync states.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.app.DatePickerDialog
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valratix.ashwheels.TestSupport.dialogText
import com.valratix.ashwheels.TestSupport.unreachable
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.TripFlow.backendTrip
import com.valratix.ashwheels.TripFlow.label
import com.valratix.ashwheels.TripFlow.later
import com.valratix.ashwheels.model.TripLogModel
import com.valratix.ashwheels.model.TripModel
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.TimeZone

/** Branches of the screens a status step opens: SideImages, TripComplete, SignatureActivity, TripLog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class TripStepScreensTest : AppTest() {
    /** Opens trip [id] after the office moved it to [status], and taps the next-status button. */
    private fun stepFrom(id: String, status: String): Pair<TripDetails, Activity> {
        val main = TripFlow.signIn()
        TripFlow.office(id, status)
        val d = TripFlow.openTrip(main, id)
        // Waits until the refetched trip shows the new status, so the button offers the step that
        // follows it.
        waitUntil { d.trip.tripStatus == status }
        d.findViewById<View>(R.id.btn_accept).performClick()
        // The child is launched from the intent the tap started for a result.
        return d to TripFlow.child(d)
    }

    /**
     * Fills every slot with a camera photo.
     */
    private fun fourPhotos(side: Activity) =
        listOf(R.id.front_image, R.id.back_image, R.id.left_image, R.id.right_image).forEach { TripFlow.photo(side, it) }

    /** Each missing photo is named (a cancelled camera clears its slot); offline the step is kept locally. */
    @Test
    fun sideImagesNeedFourPhotosAndKeepTheStepOffline() {
        val (d, side) = stepFrom("103", "Loading Started")
        val complete = side.findViewById<View>(R.id.btn_complete)
        complete.performClick()
        // With no photo at all, only the first missing slot, Front, is named in a toast.
        assertEquals("Please add the Front Photo", ShadowToast.getTextOfLatestToast())
        TripFlow.photo(side, R.id.front_image)
        side.findViewById<View>(R.id.back_image).performClick()
        val camera = shadowOf(side).nextStartedActivityForResult
        TestSupport.nextStarted()
        // Cancels the camera for the back slot.
        shadowOf(side).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        complete.performClick()
        // After the cancel the back slot is empty again, so it is the one named, while the front
        // photo is kept.
        assertEquals("Please add the Back Photo", ShadowToast.getTextOfLatestToast())
        listOf(R.id.back_image, R.id.left_image, R.id.right_image).forEach { TripFlow.photo(side, it) }
        // Goes offline only after the photos are taken, so the send happens with no network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        complete.performClick()
        // The success dialog appears offline too.
        waitUntil { dialogText().contains("Images uploaded successfully.") }
        TripFlow.dialogButton("Ok")
        TripFlow.back(d, side)
        later(300)
        // The screen moves on to the next step locally.
        assertEquals("Depart for Destination", label(d))
        assertEquals("Loading Started", backendTrip("103").getString("trip_status"))
        val log = Realm.getDefaultInstance().where(TripLogModel::class.java).equalTo("status", "Loading Completed").findFirst()!!
        // The kept log row holds all four images and stays in Progress.
        assertEquals(4 to TripLogModel.SyncStatus.Progress.ordinal, log.images.size to log.syncStatus)
    }

    /** Online: an upload that can't reach the server says so and ends the wait; Complete again sends the photos. */
    @Test
    fun sideImagesTellOfAFailedUploadAndSendThemAgain() {
        val (d, side) = stepFrom("103", "Loading Started")
        fourPhotos(side)
        val complete = side.findViewById<View>(R.id.btn_complete)
        // Inside unreachable the upload cannot reach the server and the screen reports it.
        unreachable {
            complete.performClick()
            waitUntil { dialogText().contains("Side images can not upload.") }
        }
        // The failure must also close the progress dialog.
        assertFalse((side as SideImages).myProgressDialog.isShowing)
        assertEquals("Loading Started", backendTrip("103").getString("trip_status"))
        // Closes the error dialog and, back outside unreachable, tries again.
        ShadowDialog.getLatestDialog().dismiss()
        complete.performClick()
        waitUntil { dialogText().contains("Images uploaded successfully.") }
        TripFlow.dialogButton("Ok")
        TripFlow.back(d, side)
        waitUntil { label(d) == "Depart for Destination" }
        assertEquals("Loading Completed", backendTrip("103").getString("trip_status"))
    }

    /** The phone turned while the photos are compressed; the screen that is gone sends nothing and shows nothing. */
    @Test
    fun sideImagesTurnedMidwaySendNothing() {
        val (_, side) = stepFrom("103", "Loading Started")
        fourPhotos(side)
        side.findViewById<View>(R.id.btn_complete).performClick()
        // Recreating right after the tap destroys the instance that started compressing.
        side.recreate()
        val end = System.currentTimeMillis() + 5000
        // Waits five seconds of real time, not looper time, so background work has a chance to
        // finish.
        waitUntil { System.currentTimeMillis() > end }
        assertTrue(side.isDestroyed)
        assertFalse(dialogText().contains("Images uploaded successfully."))
        assertEquals("Loading Started", backendTrip("103").getString("trip_status"))
    }

    /** Online: an upload that can't reach the server says so and gives the form back; Complete again sends it. */
    @Test
    fun tripCompleteTellsOfAFailedUploadAndSendsItAgain() {
        // From OffBoarding Completed the next step is Trip Completed, which opens TripComplete.
        val (_, done) = stepFrom("104", "OffBoarding Completed")
        done.findViewById<EditText>(R.id.input_kms).setText("90")
        done.findViewById<EditText>(R.id.input_hours).setText("1")
        TripFlow.pickImage(done as TripComplete)
        val complete = done.findViewById<View>(R.id.btn_complete)
        unreachable {
            complete.performClick()
            waitUntil { dialogText().contains("Something went wrong") }
        }
        // After the failure the button's label is "Complete Trip" again and it is enabled.
        assertEquals("Complete Trip" to true, done.findViewById<TextView>(R.id.loading_text).text.toString() to complete.isEnabled)
        val log = Realm.getDefaultInstance().where(TripLogModel::class.java).equalTo("tripId", "104").and().equalTo("status", "Trip Completed").findFirst()!!
        // The local log row for the failed step is marked Fail.
        assertEquals(TripLogModel.SyncStatus.Fail.ordinal, log.syncStatus)
        ShadowDialog.getLatestDialog().dismiss()
        complete.performClick()
        waitUntil { dialogText().contains("Select next status") }
        // The retry reaches the backend and opens the close-out choice.
        assertEquals("Trip Completed", backendTrip("104").getString("trip_status"))
    }

    /** KMs, hours, the image and the 0-5000 range are each checked before anything is sent. */
    @Test
    fun tripCompleteChecksItsInputs() {
        val (_, done) = stepFrom("104", "OffBoarding Completed")
        val kms = done.findViewById<EditText>(R.id.input_kms)
        val hours = done.findViewById<EditText>(R.id.input_hours)
        val complete = done.findViewById<View>(R.id.btn_complete)
        // Taps Complete and expects a dialog with the message and its OK button, then dismisses
        // it.
        fun says(message: String) {
            complete.performClick()
            assertEquals("$message\nOK\n", dialogText())
            ShadowDialog.getLatestDialog().dismiss()
        }
        says("Please enter KMS")
        // 6000 is outside the range, but hours and image are checked first, so the range message
        // only shows once they are filled.
        kms.setText("6000")
        says("Please enter Hours")
        hours.setText("1")
        says("Please choose the image")
        TripFlow.pickImage(done as TripComplete)
        // With every field filled, 6000 trips the 0-5000 check.
        says("Above 5000 KMS or less then 0 are not acceptable so please enter your trips KM between 0-5000")
        assertEquals("OffBoarding Completed", backendTrip("104").getString("trip_status"))
        // Validation changed neither the backend nor the local trip.
        assertEquals("OffBoarding Completed", Realm.getDefaultInstance().where(TripModel::class.java).equalTo("tripId", "104").findFirst()!!.tripStatus)
    }

    /** No strokes, no submit; Back returns nothing and the trip stays where it was. */
    @Test
    fun signatureNeedsStrokesAndBackChangesNothing() {
        val (d, sign) = stepFrom("104", "OffBoarding Started")
        sign.findViewById<View>(R.id.btn_complete).performClick()
        assertEquals("Please add the signature\nOK\n", dialogText())
        // Back with no strokes ends the screen with RESULT_CANCELED.
        sign.onBackPressed()
        TripFlow.back(d, sign)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sign).resultCode)
        // The details screen still offers the step it offered before.
        assertEquals("OffBoarding Completed", label(d))
        assertEquals("OffBoarding Started", backendTrip("104").getString("trip_status"))
    }

    /** The log lists the stand-in's steps newest first; the filter narrows by status and by date. */
    @Test
    fun tripLogFiltersByStatusAndDate() {
        val main = TripFlow.signIn()
        val d = TripFlow.openTrip(main, "104")
        d.findViewById<View>(R.id.trip_log).performClick()
        val log = TestSupport.follow() as TripLog
        // Waits for the three seeded rows before comparing.
        waitUntil { TripFlow.logRows(log).size == 3 }
        assertEquals(listOf("Arrived At Pick Up Point", "Depart for Pick Up Point", "Accepted"), TripFlow.logRows(log))
        // The footer names the current status, which is the newest row.
        assertEquals("Current Status\nArrived At Pick Up Point", log.findViewById<TextView>(R.id.footer_title).text.toString() + "\n" + log.findViewById<TextView>(R.id.footer_description).text)
        log.findViewById<View>(R.id.edit).performClick()
        val filter = ShadowDialog.getLatestDialog()
        filter.findViewById<View>(R.id.status_ll).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 0)
        // Gives the choice time to reach the filter dialog.
        later(10)
        assertEquals("Accepted", filter.findViewById<TextView>(R.id.status).text)
        filter.findViewById<View>(R.id.apply).performClick()
        // The status filter keeps only the rows with that status.
        assertEquals(listOf("Accepted"), TripFlow.logRows(log))
        log.findViewById<View>(R.id.edit).performClick()
        val byDate = ShadowDialog.getLatestDialog()
        byDate.findViewById<View>(R.id.date_ll).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // the stand-in's seed dates are days in GMT+3, so its today is the one picked
        val today = Calendar.getInstance(TimeZone.getTimeZone("GMT+3"))
        // Month is zero-based both in Calendar and in updateDate, so it is passed unchanged.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        later(10)
        byDate.findViewById<View>(R.id.apply).performClick()
        // This pick leaves no rows, and the screen stays open with its Trip Log title.
        assertEquals(emptyList<String>(), TripFlow.logRows(log))
        assertTrue(TestSupport.visibleText(log).contains("Trip Log"))
    }
}
