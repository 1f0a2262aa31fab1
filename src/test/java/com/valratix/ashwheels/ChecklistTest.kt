/*
 * Robolectric tests that sign a user in with the day's checklist undone, follow the lock dialog's
 * "Submit" into the standard or the manpower checklist screen, fill it in, and check both what the
 * screen shows and what TestSupport.backendState() reports as stored. fromLock returns
 * MainActivity and the request intent. Each test launches the checklist screen with that intent.
 * assertUnlocked then passes the screen's result back to MainActivity so the lock dialog can
 * close. Helpers find every RadioGroup in a view tree, tap manpower buttons by resource name and
 * read the Snackbar text. The failure cases assert the message shown and that no record was
 * stored.
 */
package com.valratix.ashwheels

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valratix.ashwheels.TestSupport.dialogText
import com.valratix.ashwheels.TestSupport.launch
import com.valratix.ashwheels.TestSupport.signIn
import com.valratix.ashwheels.TestSupport.waitUntil
import com.valratix.ashwheels.model.CheckListModel
import com.valratix.ashwheels.repository.MapRepository
import io.realm.Realm
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChecklistTest : AppTest() {
    @Before
    fun setUp() {
        // Both location permissions are granted to the application before every test, so each test
        // starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** Group prefix on the manpower screen -> the key its label names in the JSON sent. */
    private val manpowerKeys = listOf("sticker" to "third_party_sticker_validity", "engine" to "engine_and_transmission_oil_leak",
        "cooling" to "cooling_system_and_coolant", "petrol" to "fuel_system_tank_and_leaks", "cylinder" to "cylinder_boom_and_leakage",
        "hydraulic" to "hydraulic_system_tank_hoses", "steering" to "control_levers_and_steering",
        "operationLifting" to "operation_and_all_lifitng_controls", "brakes" to "travel_and_parking_brakes",
        "gauges" to "instument_panel_and_gauges", "camera" to "function_of_dashboard_camera",
        "batteryTerminal" to "battery_terminal_cap_cover", "electricalWire" to "electrical_wire_and_switches",
        "beacon" to "beacon_brake_and_signal_lights", "horn" to "horn_and_wipers", "alarm" to "reverse_lights_and_alarm",
        "sideView" to "side_rear_view_shield_clear", "fireExtinguisher" to "seatbelt_and_fire_extinguisher",
        "forks" to "forks_for_cracks_and_fatigue", "wheel" to "tires_and_wheel_nuts_condition",
        "safety" to "safety_waring_decals_capacitypalte", "overallOperation" to "overall_operation_condition")

    /** Signs in with the day's checklist not done, taps "Submit" on the lock and opens the checklist it starts. */
    private fun fromLock(user: String, screen: Class<*>): Pair<MainActivity, Intent> {
        // Signing in with checklistDone = false is what makes MainActivity show the "App Lock!"
        // dialog asserted next.
        val main = signIn(user, checklistDone = false)
        // The whole dialog text is the failure message, so a failing run shows which dialog
        // appeared instead.
        assertTrue(dialogText(), dialogText().contains("App Lock!"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { true }  // the dialog hands the click on through the main looper
        // The started class and its request code are paired so that one assertEquals checks both;
        // the same intent is later handed to receiveResult in assertUnlocked.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(screen.name to 1010, started.intent.component!!.className to started.requestCode)
        return main to started.intent
    }

    /**
     * Depth-first walk: a RadioGroup is returned as it is, without searching inside it, other
     * ViewGroups are searched child by child in order, and leaf views give nothing.
     */
    private fun groups(v: View): List<RadioGroup> = if (v is RadioGroup) listOf(v)
        else if (v is ViewGroup) (0 until v.childCount).flatMap { groups(v.getChildAt(it)) } else emptyList()

    /**
     * Clicks child 0 for yes and child 1 for no, so every group must hold its yes button before
     * its no button.
     */
    private fun RadioGroup.answer(yes: Boolean) = getChildAt(if (yes) 0 else 1).performClick()

    /**
     * Resolves the id by name at run time, e.g. prefix "engine" with yes = false looks up the id
     * named "engine_no"; getIdentifier gives 0 for a name it does not know.
     */
    private fun tapManpower(screen: Activity, prefix: String, yes: Boolean) = screen.findViewById<View>(
        screen.resources.getIdentifier(prefix + if (yes) "_yes" else "_no", "id", screen.packageName)).performClick()

    /**
     * Polls until the Material Snackbar's text view exists anywhere under the window's decor view,
     * then returns its text; the !! relies on waitUntil returning only after the lambda saw a
     * non-null view.
     */
    private fun snackbar(screen: Activity): String {
        var text: TextView? = null
        waitUntil { text = screen.window.decorView.findViewById(com.google.android.material.R.id.snackbar_text); text != null }
        return text!!.text.toString()
    }

    /** The lock is gone once the checklist's result reaches MainActivity. */
    private fun assertUnlocked(main: MainActivity, request: Intent, screen: Activity) {
        // The screen must have finished itself with RESULT_OK; the dialog text is the failure
        // message, so an error dialog shown instead is visible.
        assertTrue(dialogText(), screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Robolectric does not deliver a finished activity's result to its starter, so it is
        // passed to MainActivity by hand with the original request; an empty dialogText afterwards
        // is taken as the lock being gone.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        waitUntil { true }
        assertEquals("", dialogText())
    }

    @Test
    fun standardChecklistFromTheLockIsStoredAndUnlocks() {
        val (main, request) = fromLock("driver1", CheckList::class.java)
        val screen = launch(CheckList::class.java, request)
        // The first tap on the engine bar hides the engine section and the second shows it again,
        // so the section is open when its groups are answered.
        screen.findViewById<View>(R.id.engine_bar).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.engine_view).visibility)
        screen.findViewById<View>(R.id.engine_bar).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.engine_view).visibility)
        screen.findViewById<EditText>(R.id.input_kms).setText("48210")
        // Every group gets yes except coolant and uniform, which get no; the stored JSON below
        // must show "0" for exactly those two and "1" for the neighbours checked.
        for (g in groups(screen.window.decorView)) g.answer(g.id != R.id.coolant_group && g.id != R.id.uniform_group)
        screen.findViewById<View>(R.id.add_new).performClick()
        assertUnlocked(main, request, screen)

        // Waits until exactly one checklist record exists before reading it.
        waitUntil { JSONObject(TestSupport.backendState()).getJSONArray("checklists").length() == 1 }
        val stored = JSONObject(TestSupport.backendState()).getJSONArray("checklists").getJSONObject(0)
        assertEquals("12", stored.getString("user_id"))
        assertEquals("48210", stored.getString("km_reading"))
        // The engine field holds a JSON object serialised as a string, so it is parsed a second
        // time.
        val engine = JSONObject(stored.getString("engine"))
        assertEquals(listOf("1", "0", "1", "1", "1"), listOf("oil", "coolant", "lubricant", "hyd", "battery").map { engine.getString(it) })
        assertEquals("0", JSONObject(stored.getString("ppes")).getString("uniform"))
        assertEquals("1", JSONObject(stored.getString("accessories")).getString("warning_sign"))
        // the kept copy is dropped once the backend accepted it
        waitUntil { Realm.getDefaultInstance().where(CheckListModel::class.java).findAll().isEmpty() }
    }

    @Test
    fun manpowerChecklistFromTheLockIsStoredWithEachAnswerUnderItsOwnKey() {
        MapRepository()  // as a map screen opened earlier makes the maps client: the checklist must still reach the backend host
        val (main, request) = fromLock("manpower1", CheckListManPowerActivity::class.java)
        val screen = launch(CheckListManPowerActivity::class.java, request)
        screen.findViewById<EditText>(R.id.input_oddoMeter).setText("9120")
        // alternate answers, so an answer sent under a neighbour's key shows; safety answered, overall
        // left unanswered (neither is required for service type "2")
        manpowerKeys.dropLast(1).forEachIndexed { i, (prefix, _) -> tapManpower(screen, prefix, i % 2 == 0) }
        screen.findViewById<View>(R.id.add_new).performClick()
        // A failure dialog also ends the wait, and its text then becomes assertUnlocked's failure
        // message.
        waitUntil { screen.isFinishing || dialogText().isNotEmpty() }
        assertUnlocked(main, request, screen)

        val stored = JSONObject(TestSupport.backendState()).getJSONArray("manpower_checklists").getJSONObject(0)
        // The manpower record's user_id is read as an int, while the standard record's was
        // compared as a string.
        assertEquals(13, stored.getInt("user_id"))
        assertEquals("9120", stored.getString("odo_meter_reading"))
        // Expected value per key: 1 when the index is below 21 and even, else 0. For example index
        // 0 "sticker" gives 1, index 1 "engine" gives 0, index 20 "safety" gives 1 and index 21
        // "overallOperation", never tapped, gives 0.
        val expected = manpowerKeys.mapIndexed { i, (_, key) -> key to if (i < 21 && i % 2 == 0) 1 else 0 }
        // Comparing lists of key-value pairs makes a mismatch name its key.
        assertEquals(expected, manpowerKeys.map { (_, key) -> key to stored.getInt(key) })
    }

    @Test
    fun manpowerChecklistNamesWhatIsMissing() {
        val (_, request) = fromLock("manpower1", CheckListManPowerActivity::class.java)
        var screen = launch(CheckListManPowerActivity::class.java, request)
        // With nothing entered the odometer message comes first, so the reading is checked before
        // any answer.
        screen.findViewById<View>(R.id.add_new).performClick()
        assertEquals("Please enter the KMs Reading", snackbar(screen))

        // Relaunching with the same request intent gives a fresh, empty screen.
        screen = launch(CheckListManPowerActivity::class.java, request)
        screen.findViewById<EditText>(R.id.input_oddoMeter).setText("9120")
        // dropLast(2) leaves out safety and overall, and cooling is skipped as well; only cooling
        // is reported, because manpower1 need not answer the other two.
        manpowerKeys.dropLast(2).filter { it.first != "cooling" }.forEach { tapManpower(screen, it.first, true) }
        screen.findViewById<View>(R.id.add_new).performClick()
        assertEquals("Please check the " + screen.getString(R.string.cooling_system_coolant), snackbar(screen))

        // service type "1" must also answer safety (and overall operation)
        TestSupport.freshProcess()
        // After the fresh process driver1 is signed in, and the manpower screen is opened directly
        // with the earlier request intent.
        signIn("driver1")
        screen = launch(CheckListManPowerActivity::class.java, request)
        screen.findViewById<EditText>(R.id.input_oddoMeter).setText("9120")
        // Everything but safety and overall is answered, so safety is the first item reported as
        // missing.
        manpowerKeys.dropLast(2).forEach { tapManpower(screen, it.first, true) }
        screen.findViewById<View>(R.id.add_new).performClick()
        assertEquals("Please check the " + screen.getString(R.string.safety_waring_decals_capacitypalte_etc), snackbar(screen))
        // A refused submit keeps the screen open and sends nothing.
        assertTrue(!screen.isFinishing && JSONObject(TestSupport.backendState()).getJSONArray("manpower_checklists").length() == 0)
    }

    @Test
    fun standardChecklistNamesTheUnansweredItemAndNeedsTheInternet() {
        val (_, request) = fromLock("driver1", CheckList::class.java)
        var screen = launch(CheckList::class.java, request)
        screen.findViewById<EditText>(R.id.input_kms).setText("48210")
        // Every group but the mirror group is answered yes, so the message must name that single
        // group.
        for (g in groups(screen.window.decorView)) if (g.id != R.id.mirror_group) g.answer(true)
        screen.findViewById<View>(R.id.add_new).performClick()
        assertEquals("Please check the Mirrors", snackbar(screen))

        // This fresh screen has nothing entered and the active network is cleared. The internet
        // dialog is asserted rather than the KMs message, so connectivity is checked before the
        // fields.
        screen = launch(CheckList::class.java, request)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        screen.findViewById<View>(R.id.add_new).performClick()
        waitUntil { dialogText().isNotEmpty() }
        assertTrue(dialogText(), dialogText().contains("please check your internet"))
        // The screen stays open and no checklist reaches the backend.
        assertTrue(!screen.isFinishing && JSONObject(TestSupport.backendState()).getJSONArray("checklists").length() == 0)
    }
}
