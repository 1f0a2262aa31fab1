/*
 * Drives MainActivity, the signed-in shell, under Robolectric. The tests cover the
 * bottom-navigation tabs, master-data caching after sign-in, the push token, the offline banner,
 * the daily checklist lock, the background services, the VPN alert, the Account tab's logout and
 * reset, and ErrorActivity's retry. Each test starts from TestSupport.signIn, or from a Splash
 * launch after freshProcess. It then acts through views and dialogs, idling the main looper so
 * posted work settles before it asserts. Small helpers select tabs, press dialog buttons by label,
 * count Realm rows and pick a user out of the backend state JSON.
 */
package com.valratix.ashwheels

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonParser
import com.valratix.ashwheels.TestSupport.dialogText
import com.valratix.ashwheels.TestSupport.follow
import com.valratix.ashwheels.TestSupport.launch
import com.valratix.ashwheels.TestSupport.signIn
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.model.ClientModel
import com.valratix.ashwheels.model.DropOffPointModel
import com.valratix.ashwheels.model.MonthlyContract
import com.valratix.ashwheels.model.PickUpPointModel
import com.valratix.ashwheels.model.RigModel
import com.valratix.ashwheels.model.ServiceModel
import com.valratix.ashwheels.model.VehicleModel
import com.valratix.ashwheels.services.SampleForegroundService
import com.valratix.ashwheels.util.BackgroundService
import com.valratix.ashwheels.util.DataPreference
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainShellTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Granted before every test; servicesStartInTheForeground relies on it for the location
        // service to follow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun tap(main: MainActivity, item: Int) {
        // Setting the selected item runs the navigation listener just as a tap would; the idle
        // then applies the fragment change and the title before the caller asserts.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Searches the newest dialog's positive, negative and neutral buttons; mapNotNull skips the
     * ones it lacks, and first throws, failing the test, when no label matches text.
     */
    private fun dialogButton(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        val buttons = listOf(android.R.id.button1, android.R.id.button2, android.R.id.button3)
            .mapNotNull { dialog.findViewById<Button>(it) }
        buttons.first { it.text.toString() == text }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Counts every stored row of the given type in the default Realm instance.
     */
    private fun <T : io.realm.RealmObject> count(type: Class<T>) = Realm.getDefaultInstance().where(type).findAll().size

    /**
     * Returns the object in the state's users array whose username matches name; first throws if
     * there is none.
     */
    private fun user(state: String, name: String) = JsonParser.parseString(state).asJsonObject.getAsJsonArray("users")
        .map { it.asJsonObject }.first { it.get("username").asString == name }

    /** A start with a stored user opens Main on the Trip tab; each tab is added once, then shown or hidden. */
    @Test
    fun storedUserStartOpensMainWithItsTabs() {
        signIn("driver1")
        TestSupport.freshProcess()
        launch(Splash::class.java)
        val main = follow() as MainActivity
        assertEquals("Trips", main.supportActionBar!!.title)
        // Empty dialog text means the start raised no alert and no lock.
        assertEquals("", dialogText())
        // Kept so the same instance can be checked as hidden and then shown again, proving the tab
        // is not replaced.
        val trip = main.supportFragmentManager.findFragmentByTag("Trips")!!
        tap(main, R.id.navigation_contract_trip)
        assertEquals("Contract Trips", main.supportActionBar!!.title)
        assertTrue(trip.isHidden)
        tap(main, R.id.navigation_account)
        assertTrue(TestSupport.visibleText(main).contains("driver1@fleet.example"))
        tap(main, R.id.navigation_trip)
        assertEquals("Trips", main.supportActionBar!!.title)
        assertFalse(trip.isHidden)
        assertTrue(main.supportFragmentManager.findFragmentByTag("Contract Trips")!!.isHidden)
        val tabs = listOf("Trips", "Contract Trips", "Account")
        // Each tab tag appears once, in the order the tabs were first opened, so returning to a
        // tab never adds a second fragment.
        assertEquals(tabs, main.supportFragmentManager.fragments.map { it.tag }.filter { it in tabs })
    }

    /** Sign-in fills the user's realm with the stand-in's master lists (only active vehicles, rigs and points). */
    @Test
    fun signInCachesTheMasterData() {
        signIn("driver1")
        // Polled because the lists are saved asynchronously after sign-in.
        waitUntil { count(MonthlyContract::class.java) == 2 && count(RigModel::class.java) == 2 && count(VehicleModel::class.java) == 3 }
        waitUntil { count(ClientModel::class.java) == 3 && count(ServiceModel::class.java) == 2 }
        waitUntil { count(PickUpPointModel::class.java) == 2 && count(DropOffPointModel::class.java) == 2 }
    }

    /** The device's push token reaches the stand-in as the user's device id. */
    @Test
    fun deviceTokenIsSentToTheBackend() {
        signIn("driver1")
        // Reads the token from the Firebase instance ID task, whose result must already be there.
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        // Polled since the token is sent in the background; ?. turns a missing device_id into
        // null, which simply keeps the wait going.
        waitUntil { user(TestSupport.backendState(), "driver1").get("device_id")?.asString == token }
    }

    /** Losing the network shows the offline banner, getting it back hides it. */
    @Test
    fun offlineBannerFollowsTheNetwork() {
        val main = signIn("driver1")
        val banner = main.findViewById<TextView>(R.id.offline)
        assertEquals(View.GONE, banner.visibility)
        // The shadow controls what the real ConnectivityManager reports; the current info is saved
        // first so it can be restored below.
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val info = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        cm.setActiveNetworkInfo(null)
        // Both the active info and every registered callback are updated, so the app sees the loss
        // whether it queries the manager or listens for changes.
        cm.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("You are offline", banner.text.toString())
        cm.setActiveNetworkInfo(info)
        cm.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, banner.visibility)
    }

    /**
     * A manpower user is locked until the manpower checklist, also after coming back from it unsubmitted,
     * and a checklist of the same day number in an earlier month doesn't unlock today.
     */
    @Test
    fun dailyLockOpensTheManpowerChecklist() {
        // Today's day of month is stored as the checklist day, yet the lock is still expected, so
        // a bare day-number match must not count as done.
        DataPreference.getInstance(RuntimeEnvironment.getApplication()).day = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)
        val main = signIn("manpower1", checklistDone = false)
        assertTrue(dialogText().contains("App Lock!"))
        dialogButton("Submit")
        // The checklist is started for a result with request code 1010; receiveResult below hands
        // its outcome back to Main.
        val first = shadowOf(main).nextStartedActivityForResult
        assertEquals(CheckListManPowerActivity::class.java.name, first.intent.component!!.className)
        assertEquals(1010, first.requestCode)
        // RESULT_CANCELED means leaving the checklist unsubmitted: the lock returns with a
        // reminder, and Submit opens the checklist again.
        shadowOf(main).receiveResult(first.intent, Activity.RESULT_CANCELED, null)
        assertTrue(dialogText().contains("Please submit the checklist before start the trips."))
        dialogButton("Submit")
        assertEquals(CheckListManPowerActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    /** Any other service type gets the standard checklist, and a submitted day unlocks. */
    @Test
    fun dailyLockOpensTheStandardChecklistForOtherServiceTypes() {
        val main = signIn("driver2", checklistDone = false)
        dialogButton("Submit")
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(CheckList::class.java.name, started.intent.component!!.className)
        // Today is stored before the result arrives, so when Main rechecks on RESULT_OK no lock
        // dialog is raised.
        DataPreference.getInstance(main).day = DataPreference.today()
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals("", dialogText())
    }

    /** BackgroundService runs in the foreground; with location permission SampleForegroundService follows 10 s later. */
    @Test
    fun servicesStartInTheForeground() {
        signIn("driver1")
        // The first service queued by sign-in must be BackgroundService; its intent is replayed
        // through Robolectric's controller to run onCreate and onStartCommand.
        val sync = shadowOf(app).nextStartedService
        assertEquals(BackgroundService::class.java.name, sync.component!!.className)
        val service = TestSupport.opened(Robolectric.buildService(BackgroundService::class.java, sync)).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // Advancing the looper clock by 10 s releases the delayed start of the location service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val gps = shadowOf(app).nextStartedService
        assertEquals(SampleForegroundService::class.java.name, gps.component!!.className)
        val tracker = TestSupport.opened(Robolectric.buildService(SampleForegroundService::class.java, gps)).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(tracker).lastForegroundNotification)
    }

    /** On a VPN only the alert shows: no service, no lock. */
    @Test
    fun vpnShowsOnlyTheAlert() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        // The current network is marked as a VPN before sign-in, so Main's first check sees it.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val main = signIn("driver1", checklistDone = false)
        assertEquals("Please turn off your vpn.\nOK\n", dialogText())
        // No service is queued, and no lock shows even with the checklist undone.
        assertNull(shadowOf(app).nextStartedService)
        dialogButton("OK")
        // OK finishes the activity itself, not only the dialog.
        assertTrue(main.isFinishing)
    }

    /** Profile, version, and the push switch kept in preferences across a new Account tab. */
    @Test
    fun accountShowsTheProfileAndKeepsThePushSwitch() {
        val main = signIn("driver1")
        tap(main, R.id.navigation_account)
        val text = TestSupport.visibleText(main)
        assertTrue(text, text.contains("Ahmed Saleh\ndriver1@fleet.example"))
        assertTrue(text.contains("App Version 2.0.8 (28)"))
        assertTrue(main.findViewById<SwitchCompat>(R.id.pushSwitch).isChecked)
        // Tapping the row, not the switch, flips the setting, which starts out on.
        main.findViewById<View>(R.id.push).performClick()
        // A second MainActivity builds a new Account fragment, so its unchecked switch can only
        // come from the stored preference.
        val again = launch(MainActivity::class.java)
        tap(again, R.id.navigation_account)
        assertFalse(again.findViewById<SwitchCompat>(R.id.pushSwitch).isChecked)
    }

    /** Cancel changes nothing; Logout clears the stored user and opens Login on a new task. */
    @Test
    fun logoutAsksThenClearsTheUser() {
        val main = signIn("driver1")
        tap(main, R.id.navigation_account)
        main.findViewById<View>(R.id.logout).performClick()
        assertTrue(dialogText().contains("Are you sure you want to logout?"))
        dialogButton("Cancel")
        assertNotNull(DataPreference.getInstance(main).user)
        // Cancel starts no screen.
        assertNull(TestSupport.nextStarted())
        main.findViewById<View>(R.id.logout).performClick()
        dialogButton("Logout")
        assertNull(DataPreference.getInstance(main).user)
        val login = TestSupport.nextStarted()!!
        assertEquals(Login::class.java.name, login.component!!.className)
        // The two flags together clear the back stack, so Back from Login can't return to Main.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
    }

    /** Cancel keeps the data; Reset empties the user's realm, clears the user and opens Login. */
    @Test
    fun resetAsksThenEmptiesTheRealm() {
        val main = signIn("driver1")
        // Waits for the cached clients first, so the later zero shows Reset deleted rows rather
        // than that none were ever written.
        waitUntil { count(ClientModel::class.java) == 3 }
        tap(main, R.id.navigation_account)
        main.findViewById<View>(R.id.reset).performClick()
        assertTrue(dialogText().contains("Are you sure you want to reset all of your saved data?"))
        dialogButton("Cancel")
        assertEquals(3, count(ClientModel::class.java))
        assertNotNull(DataPreference.getInstance(main).user)
        main.findViewById<View>(R.id.reset).performClick()
        dialogButton("Reset")
        assertEquals(0, count(ClientModel::class.java))
        assertNull(DataPreference.getInstance(main).user)
        val login = TestSupport.nextStarted()!!
        assertEquals(Login::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
    }

    /** ErrorActivity: shows its message; Retry returns RESULT_OK with the status it was given. */
    @Test
    fun errorScreenRetryReturnsTheStatus() {
        val main = signIn("driver1")
        ErrorActivity.start(main, "Upload failed", "Accepted")
        // start launches for a result with request code 111; the captured intent is then run as
        // its own activity.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(111, started.requestCode)
        val error = launch(ErrorActivity::class.java, started.intent)
        assertTrue(TestSupport.visibleText(error).contains("Upload failed"))
        error.findViewById<View>(R.id.retryButton).performClick()
        assertTrue(error.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(error).resultCode)
        // The status passed to start comes back unchanged in the result's status extra.
        assertEquals("Accepted", shadowOf(error).resultIntent.getStringExtra("status"))
    }
}
