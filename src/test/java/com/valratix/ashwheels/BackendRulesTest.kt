/*
 * Exercises the backend through the same request paths the app uses, then checks both the reply
 * codes and the stored rows. Reads go through state, which parses a fresh snapshot each call, and
 * row, which picks one record from a table. Requests go through fetch, whose pair carries the body
 * first and the status code second. The expected ids and statuses describe the data each test
 * starts from, and several tests change trips before reading them back.
 */
package com.valratix.ashwheels

import android.net.Uri
import android.view.View
import android.widget.EditText
import com.valratix.ashwheels.TestSupport.dialogText
import com.valratix.ashwheels.TestSupport.launch
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.jsonListener.ApiUrls
import com.valratix.ashwheels.util.MultipartUtility
import java.io.File
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The backend rules the jobs rest on, asked for through the app's own JSONClient, MultipartUtility and screens. */
@RunWith(RobolectricTestRunner::class)
class BackendRulesTest : AppTest() {
    /**
     * Parsed anew on each call, so a read after a request sees its effect.
     */
    private fun state() = JSONObject(TestSupport.backendState())

    /**
     * single also fails the test when no row, or more than one row, has that key.
     */
    private fun row(table: String, key: String, id: String): JSONObject = state().getJSONArray(table)
        .let { a -> (0 until a.length()).map { a.getJSONObject(it) }.single { it.getString(key) == id } }

    /** trip ids of driver1's page, as the Active (status 0) and Job Done (status 1) tabs ask for it */
    private fun tripIds(status: Int, offset: Int): List<Int> {
        // Pages hold up to 15 trips, and offset skips that many of the newest.
        val trips = JSONObject(fetch("https://www.fleet.example/backend/trips/tripslist?id=12&status=$status&limit=15&offset=$offset&api_type=new").first)
            .getJSONArray("trips")
        // trip_id arrives as text and is turned into a number for comparison.
        return (0 until trips.length()).map { trips.getJSONObject(it).getString("trip_id").toInt() }
    }

    @Test
    fun tripListsPageNewestFirstAndSplitActiveFromFinished() {
        assertEquals(listOf(110, 104, 103, 102, 101), tripIds(0, 0))  // Declined (110) stays active so the app's cache learns of it
        // Offset 3 skips 110, 104 and 103, leaving the two oldest active trips.
        assertEquals(listOf(102, 101), tripIds(0, 3))
        assertEquals(listOf(109, 108, 107, 106, 105), tripIds(1, 0))
        // Only five trips are finished, so a second page of 15 is empty.
        assertEquals(emptyList<Int>(), tripIds(1, 15))
        // a trip that reaches a final status moves to the finished list
        assertEquals(200, fetch(ApiUrls.tripStatusURL("104", Uri.encode("Trip Completed"))).second)
        // 104 has left the active list, and the rest keep their newest-first order.
        assertEquals(listOf(110, 103, 102, 101), tripIds(0, 0))
        assertTrue(104 in tripIds(1, 0))
    }

    @Test
    fun statusChangeMovesTheTripAndLogsItOnce() {
        // The log count is taken before the two requests, so the new entry is found at that index.
        val logs = state().getJSONArray("status_logs").length()
        val arrive = ApiUrls.tripStatusURL("103", Uri.encode("Arrived At Pick Up Point")) + "&coordinates=24.7136,46.6753"
        assertEquals(200, fetch(arrive).second)
        assertEquals(200, fetch(arrive).second)  // the same status sent again (offline replay) is no second step
        val detail = fetch("https://www.trips-backend.example/backend/trips/tripsdetail?id=103&user_id=12&api_type=new").first
        assertEquals("Arrived At Pick Up Point", JSONObject(detail).getJSONArray("data").getJSONObject(0).getString("trip_status"))
        // Exactly one entry was appended despite two identical requests.
        val log = state().getJSONArray("status_logs").let { assertEquals(logs + 1, it.length()); it.getJSONObject(logs) }
        assertEquals(listOf("103", "Trip", "Arrived At Pick Up Point", "24.7136,46.6753"),
            listOf("trip_id", "trip_type", "status", "coordinates").map { log.getString(it) })

        // decline keeps the reason as typed; an unknown trip or status is refused with a non-200 code
        assertEquals(200, fetch(ApiUrls.tripDeclineURL("101", Uri.encode("Declined"), URLEncoder.encode("Flat tyre & rain", "UTF-8"))).second)
        assertEquals("Declined" to "Flat tyre & rain", row("trips", "trip_id", "101").let { it.getString("trip_status") to it.getString("decline_reason") })
        // An unknown trip id gives 404, while an unknown status on a known contract trip gives 400
        // below and leaves that trip Pending.
        assertEquals(404, fetch(ApiUrls.tripStatusURL("999", "Accepted")).second)
        assertEquals(400, fetch(ApiUrls.contractTripStatusURL("201", "Done")).second)
        assertEquals("Pending", row("contract_trips", "contact_trip_id", "201").getString("trip_status"))
    }

    @Test
    fun unverifiedAccountIsRefusedAtSignIn() {
        val login = launch(Login::class.java)
        login.findViewById<EditText>(R.id.input_username).setText("unverified1")
        login.findViewById<EditText>(R.id.input_password).setText("pass123")
        login.findViewById<View>(R.id.btn_login).performClick()
        waitUntil { dialogText().isNotEmpty() }
        assertTrue(dialogText(), dialogText().contains("Your Account is not verified so please contact office team"))
        // No next activity was started, so the refused user stays on Login.
        assertNull(TestSupport.nextStarted())
    }

    @Test
    fun photoUploadStoresTheFilesAndMovesTheTrip() {
        fun upload(id: String, status: String, type: String): Int {
            val upload = MultipartUtility("https://api.fleet-portal.example/backend/trip-log/mtripdocuments?api_type=new", "UTF-8")
            listOf("trip_id" to id, "status" to status, "type" to type, "date_created" to "2024-05-01T10:15:00.000+03:00")
                .forEach { upload.addFormField(it.first, it.second) }
            for ((i, part) in listOf("front_document", "back_document", "right_document", "left_document").withIndex()) {
                // Each photo is a zeroed file of 1000 plus its index bytes, so the stored sizes
                // show that every byte arrived and that part order was kept.
                upload.addFilePart(part, File(RuntimeEnvironment.getApplication().cacheDir, "$part.jpg").apply { writeBytes(ByteArray(1000 + i)) })
            }
            return upload.finish()
        }
        assertEquals(200, upload("104", "Loading Completed", "Trip"))
        assertEquals("Loading Completed", row("trips", "trip_id", "104").getString("trip_status"))
        // The first entry in documents is taken as the record of this upload.
        val files = state().getJSONArray("documents").getJSONObject(0).getJSONArray("files")
        assertEquals(listOf(1000, 1001, 1002, 1003), (0 until files.length()).map { files.getJSONObject(it).getInt("size") })

        // a manpower contract trip's Check IN also records when it happened
        assertEquals(200, upload("204", "Check IN", "Contract Trip"))
        // check_in keeps the sent date_created as local time, with its zone offset and
        // milliseconds dropped.
        assertEquals("Check IN" to "2024-05-01 10:15:00", row("contract_trips", "contact_trip_id", "204").let { it.getString("trip_status") to it.getString("check_in") })
    }
}
