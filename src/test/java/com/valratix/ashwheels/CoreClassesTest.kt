/*
 * Exercises the app's core helpers away from the screens: the ApiUrls URL builders, the JSONClient
 * callback contract, a multipart upload the server refuses, and the stored sign-in that decides
 * where Splash leads on a later start. fetch turns JSONClient's asynchronous listener into a plain
 * return value by storing the reply in a local and polling it with waitUntil. The tests then read
 * HTTP codes and JSON bodies from that value. The upload test checks its effect through
 * TestSupport.backendState.
 */
package com.valratix.ashwheels

import android.net.Uri
import android.os.Looper
import com.valratix.ashwheels.TestSupport.follow
import com.valratix.ashwheels.TestSupport.launch
import com.valratix.ashwheels.TestSupport.nextStarted
import com.valratix.ashwheels.TestSupport.signIn
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.jsonListener.ApiUrls
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.util.DataPreference
import com.valratix.ashwheels.util.MultipartUtility
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A GET through JSONClient as the screens send it: (body, HTTP code), or (failure, -1) from onFailure. */
internal fun fetch(url: String): Pair<String, Int> {
    // Stays null until a callback fires; the !! below is only reached once waitUntil has seen it
    // set.
    var answer: Pair<String, Int>? = null
    JSONClient(RuntimeEnvironment.getApplication(), object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) = reply(jsonFromNet to responseCode)
        // -1 marks the onFailure path, so a caller can tell a transport failure from any HTTP
        // code.
        override fun onFailure(failure: String) = reply(failure to -1)
        fun reply(a: Pair<String, Int>) {
            // Each reply is checked to arrive on the main looper before it is stored.
            assertTrue("listener runs on the main thread", Looper.myLooper() == Looper.getMainLooper())
            answer = a
        }
    }, JSONClient.RequestType.GET).executeAsync(url)
    waitUntil { answer != null }
    return answer!!
}

@RunWith(RobolectricTestRunner::class)
class CoreClassesTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun statusUrlsGiveBackTheirStatusToTheCallersSplit() {
        // The cases cover a single word, spaces and an ampersand; "Waiting & Cancelled" survives
        // only because Uri.encode turns the & into %26, so it can't split the query.
        for (status in listOf("Accepted", "Arrived At Pick Up Point", "Waiting & Cancelled")) {
            // TripDetails.setStatusRequest and ContractTripDetails.setStatusRequest read the status back this way
            val trip = ApiUrls.tripStatusURL("103", Uri.encode(status))
            // Splitting on both "status=" and "&" turns a URL like ...?id=103&status=X&... into
            // [...id=103, "", X, ...], so index 2 is the status only when exactly one parameter
            // comes before it.
            assertEquals(status, Uri.decode(trip.split("status=", "&")[2]))
            val contract = ApiUrls.contractTripStatusURL("201", Uri.encode(status))
            // Turning "status=" into "&" yields the same layout: ...?id=201&&X&... splits to
            // [...id=201, "", X, ...].
            assertEquals(status, Uri.decode(contract.replace("status=", "&").split("&")[2]))
        }
        val maintenance = ApiUrls.vehicleMaintenanceURL("12", "3rd Party Vendor", "7")
        // The section name must be percent-encoded with %20 for spaces and must sit directly
        // before plate_number.
        assertTrue(maintenance, maintenance.contains("section=3rd%20Party%20Vendor&plate_number=7"))
    }

    @Test
    fun jsonClientHandsBackEveryReplyWithItsCodeAndTellsTransportFailuresApart() {
        val (body, code) = fetch("https://www.trips-backend.example/backend/trips/tripsdetail?id=101&user_id=12&api_type=new")
        assertEquals(200, code)
        assertEquals("101", JSONObject(body).getJSONArray("data").getJSONObject(0).getString("trip_id"))
        // an error status still reaches onSuccess, with the error body and the code the screens check
        val (missing, missingCode) = fetch("https://www.trips-backend.example/backend/trips/tripsdetail?id=999&user_id=12&api_type=new")
        assertEquals(404, missingCode)
        assertEquals("Trip not found", JSONObject(missing).getString("msg"))
        // no reply at all goes to onFailure
        assertEquals(-1, fetch("https://unknown-host.invalid/backend/trips/tripsdetail?id=101").second)
    }

    @Test
    fun refusedUploadReturnsTheServersCodeAndChangesNothing() {
        // The photo's bytes are irrelevant here; only the server's refusal is under test.
        val photo = File(app.cacheDir, "front.jpg").apply { writeBytes(ByteArray(1000)) }
        val upload = MultipartUtility("https://api.fleet-portal.example/backend/trip-log/mtripdocuments?api_type=new", "UTF-8")
        listOf("trip_id" to "999", "status" to "Loading Completed", "type" to "Trip").forEach { upload.addFormField(it.first, it.second) }
        upload.addFilePart("front_document", photo)
        // finish hands back the HTTP status instead of throwing; trip_id 999, like the missing
        // trip above, is refused with 404.
        assertEquals(404, upload.finish())
        // The backend's documents list is still empty, so a refused upload stores nothing.
        assertEquals(0, JSONObject(TestSupport.backendState()).getJSONArray("documents").length())
    }

    @Test
    fun signedInUserIsKeptForTheNextStartUntilCleared() {
        signIn("driver1")
        TestSupport.freshProcess()
        // Drains every queued start intent, so the next one read comes from this Splash launch.
        while (nextStarted() != null) Unit
        launch(Splash::class.java)
        val main = follow()
        assertTrue(main.javaClass.name, main is MainActivity)
        val user = DataPreference.getInstance(main).user!!
        // The stored user keeps its id and service type across the restart.
        assertEquals("12" to "1", user.id to user.serviceType)

        DataPreference.getInstance(main).clearPreference()  // what Logout and Reset do
        TestSupport.freshProcess()
        // Read through a fresh instance after the restart, so this shows the clear was persisted.
        assertNull(DataPreference.getInstance(app).user)
        while (nextStarted() != null) Unit
        launch(Splash::class.java)
        assertTrue(follow() is Login)
    }
}
