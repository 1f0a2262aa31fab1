/*
 * Collects a yes/no vehicle inspection checklist and an odometer reading on one screen and submits
 * them through CheckModel. onCreate inflates the layout, binds every answer group in setUi, then
 * gets the view model and subscribes to its response, error and loading streams. A submit runs
 * onSubmit, which checks connectivity, then validate, then requestCheckList. requestCheckList
 * turns each checked button into "1" for "Yes" or "0" otherwise and packs the answers into a JSON
 * string. When the view model reports a response, activityFinish stores today's day in
 * DataPreference and returns RESULT_OK to the caller that launched the screen with request code
 * 1010.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.repository.CheckListRepository
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.DataPreference
import com.valratix.ashwheels.viewModel.checklist.CheckListModelFactory
import com.valratix.ashwheels.viewModel.checklist.CheckModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Extends BaseActivity, which supplies the showErrorMessage used both for view model errors and
 * for the offline case in onSubmit.
 */
class CheckListManPowerActivity : BaseActivity() {

    var toolbar: Toolbar? = null
    /**
     * Null until getCheckListModel runs in onCreate. ViewModelProvider returns the same CheckModel
     * for this activity across configuration changes, so the observers re-attach to data that
     * outlived a rotation.
     */
    private var checkListModel: CheckModel? = null

    /**
     * Every lateinit view here is bound in setUi. Reading one before setUi has run throws
     * UninitializedPropertyAccessException, so setUi must stay ahead of any code that uses them.
     */
    private lateinit var inputOddoMeter: EditText
    private lateinit var sticker_group: RadioGroup
    private lateinit var engine_group: RadioGroup
    private lateinit var cooling_group: RadioGroup
    private lateinit var petrolGroup: RadioGroup
    private lateinit var cylinder_group: RadioGroup
    private lateinit var hydraulic_group: RadioGroup
    private lateinit var steering_group: RadioGroup
    private lateinit var operationLifting_group: RadioGroup
    private lateinit var brakes_group: RadioGroup
    private lateinit var gauges_group: RadioGroup
    private lateinit var camera_group: RadioGroup
    private lateinit var batteryTerminal_group: RadioGroup
    private lateinit var electricalWire_group: RadioGroup
    private lateinit var beacon_group: RadioGroup
    private lateinit var horn_group: RadioGroup
    private lateinit var sideView_group: RadioGroup
    private lateinit var fireExtinguisher_group: RadioGroup

    /**
     * These four groups are bound and read exactly like the ones above; they differ only in how
     * validate treats them.
     */
    private lateinit var forks_group: RadioGroup
    private lateinit var wheel_group: RadioGroup
    private lateinit var safety_group: RadioGroup
    private lateinit var overallOperation_group: RadioGroup


    companion object {
        /**
         * Launches with startActivityForResult and request code 1010, so the caller must match
         * 1010 in onActivityResult. activityFinish answers with RESULT_OK and the original intent.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, CheckListManPowerActivity::class.java)
            activity.startActivityForResult(intent, 1010)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_check_list_man_power)

        toolbar = findViewById(R.id.toolbar)
        toolbar?.title = "Checklist For ManPower"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The order matters: setUi needs the layout from setContentView so that findViewById finds
        // the views, and it must finish before any submit reads the lateinit fields.
        setUi()
        getCheckListModel()

    }

    private fun getCheckListModel() {
        // A new repository and factory are built on each call, but ViewModelProvider only uses the
        // factory when no CheckModel exists yet for this activity.
        val checkListRepository = CheckListRepository()
        val viewModelFactory = CheckListModelFactory(checkListRepository)
        checkListModel =
            ViewModelProvider(this, viewModelFactory).get(CheckModel::class.java)

        // Any response, whatever it contains, is only logged and then closes the screen with a
        // success result; a failed submission is expected to arrive through errorMessage instead.
        checkListModel?.checkListManPowerResponse?.observe(this) { checkListResponse ->
            Log.d("TAG" , checkListResponse.toString())
            activityFinish()
        }

        // Errors leave the form open with the answers still filled in, so the user can submit
        // again.
        checkListModel?.errorMessage?.observe(this) { message ->
            showErrorMessage(message.toString())
        }

        // Shows the progres_indicator overlay while loading is true and sets it to GONE when
        // loading is false, so it takes no layout space.
        checkListModel?.loading?.observe(this) { isLoading ->
            findViewById<RelativeLayout>(R.id.progres_indicator).visibility =
                if (isLoading) View.VISIBLE else View.GONE
        }
    }

    /**
     * Takes the single View parameter that a layout's android:onClick handler needs; it is not
     * called from elsewhere in this class.
     */
    fun onSubmit(view: View) {
        // Connectivity is checked first, so while offline the form is not validated at all and the
        // user only sees the internet message.
        if (NetworkConnectivity.getInstance().isConnected) {
            if (validate()) {
                requestCheckList()
            }
        } else {
            showErrorMessage("please check your internet")
        }
    }

    private fun setUi() {

        inputOddoMeter = findViewById(R.id.input_oddoMeter)
        sticker_group = findViewById(R.id.sticker_group)
        engine_group = findViewById(R.id.engine_group)
        cooling_group = findViewById(R.id.cooling_group)
        petrolGroup = findViewById(R.id.petrol_group)
        cylinder_group = findViewById(R.id.cylinder_group)
        hydraulic_group = findViewById(R.id.hydraulic_group)
        steering_group = findViewById(R.id.steering_group)
        operationLifting_group = findViewById(R.id.operationLifting_group)
        brakes_group = findViewById(R.id.brakes_group)
        gauges_group = findViewById(R.id.gauges_group)
        camera_group = findViewById(R.id.camera_group)
        batteryTerminal_group = findViewById(R.id.batteryTerminal_group)
        electricalWire_group = findViewById(R.id.electricalWire_group)
        beacon_group = findViewById(R.id.beacon_group)
        horn_group = findViewById(R.id.horn_group)
        sideView_group = findViewById(R.id.sideView_group)
        fireExtinguisher_group = findViewById(R.id.fireExtinguisher_group)

        forks_group = findViewById(R.id.forks_group)
        wheel_group = findViewById(R.id.wheel_group)
        safety_group = findViewById(R.id.safety_group)
        overallOperation_group = findViewById(R.id.overallOperation_group)

    }

    /**
     * Turns each group's checked button into 1 when its label is exactly "Yes" and into 0
     * otherwise, then hands the user id, the odometer text and the JSON checklist to the view
     * model. It must only run after validate has returned true: for the groups read without a safe
     * call, no selection gives an id of -1, findViewById then returns null, and reading its text
     * throws.
     */
    private fun requestCheckList() {
        // The user's id is force-unwrapped below, so a missing user or a null id throws
        // NullPointerException during the submit.
        val user =
            DataPreference.getInstance(this@CheckListManPowerActivity).user

        var sticker_group_value = 0
        // The mapping rests on the button's label, not its id. For example, a picked button
        // labelled "No" differs from "Yes", so the value stays 0. Changing the label text in the
        // layout changes what is sent.
        if (findViewById<RadioButton>(sticker_group.checkedRadioButtonId).text == "Yes")
            sticker_group_value = 1

        var engine_group_value = 0
        if (findViewById<RadioButton>(engine_group.checkedRadioButtonId).text == "Yes")
            engine_group_value = 1

        var cooling_group_value = 0
        if (findViewById<RadioButton>(cooling_group.checkedRadioButtonId).text == "Yes")
            cooling_group_value = 1

        var petrolGroup_value = 0
        if (findViewById<RadioButton>(petrolGroup.checkedRadioButtonId).text == "Yes")
            petrolGroup_value = 1

        var cylinder_group_value = 0
        if (findViewById<RadioButton>(cylinder_group.checkedRadioButtonId).text == "Yes")
            cylinder_group_value = 1

        var hydraulic_group_value = 0
        if (findViewById<RadioButton>(hydraulic_group.checkedRadioButtonId).text == "Yes")
            hydraulic_group_value = 1

        var steering_group_value = 0
        if (findViewById<RadioButton>(steering_group.checkedRadioButtonId).text == "Yes")
            steering_group_value = 1

        var operationLifting_group_value = 0
        if (findViewById<RadioButton>(operationLifting_group.checkedRadioButtonId).text == "Yes")
            operationLifting_group_value = 1

        var brakes_group_value = 0
        if (findViewById<RadioButton>(brakes_group.checkedRadioButtonId).text == "Yes")
            brakes_group_value = 1

        var gauges_group_value = 0
        if (findViewById<RadioButton>(gauges_group.checkedRadioButtonId).text == "Yes")
            gauges_group_value = 1

        var camera_group_value = 0
        if (findViewById<RadioButton>(camera_group.checkedRadioButtonId).text == "Yes")
            camera_group_value = 1

        var batteryTerminal_group_value = 0
        if (findViewById<RadioButton>(batteryTerminal_group.checkedRadioButtonId).text == "Yes")
            batteryTerminal_group_value = 1

        var electricalWire_group_value = 0
        if (findViewById<RadioButton>(electricalWire_group.checkedRadioButtonId).text == "Yes")
            electricalWire_group_value = 1

        var beacon_group_value = 0
        if (findViewById<RadioButton>(beacon_group.checkedRadioButtonId).text == "Yes")
            beacon_group_value = 1

        var horn_group_value = 0
        if (findViewById<RadioButton>(horn_group.checkedRadioButtonId).text == "Yes")
            horn_group_value = 1

        var alarm_group_value = 0
        // The alarm group has no field. It is looked up by id here and again in validate, so both
        // lookups must keep using R.id.alarm_group.
        if (findViewById<RadioButton>(findViewById<RadioGroup>(R.id.alarm_group).checkedRadioButtonId).text == "Yes")
            alarm_group_value = 1

        var sideView_group_value = 0
        if (findViewById<RadioButton>(sideView_group.checkedRadioButtonId).text == "Yes")
            sideView_group_value = 1

        var fireExtinguisher_group_value = 0
        if (findViewById<RadioButton>(fireExtinguisher_group.checkedRadioButtonId).text == "Yes")
            fireExtinguisher_group_value = 1

        var forks_group_value = 0
        if (findViewById<RadioButton>(forks_group.checkedRadioButtonId).text == "Yes")
            forks_group_value = 1

        var wheel_group_value = 0
        if (findViewById<RadioButton>(wheel_group.checkedRadioButtonId).text == "Yes")
            wheel_group_value = 1

        // Like overall operation below, only validated for service type "1", so "0" when unanswered
        var safety_group_value = 0
        // When nothing is checked, checkedRadioButtonId is -1 and findViewById returns null. The
        // safe call then yields null, the comparison is false, and the value stays 0.
        if (findViewById<RadioButton>(safety_group.checkedRadioButtonId)?.text == "Yes")
            safety_group_value = 1

        var overallOperation_value = 0

        // Only validated for service type "1", so it may be left unanswered
        if (findViewById<RadioButton>(overallOperation_group.checkedRadioButtonId)?.text == "Yes")
            overallOperation_value = 1


        // Every answer is stored as the string "0" or "1", not as a number. For example, a "Yes"
        // on the sticker group gives "third_party_sticker_validity":"1". The keys are the field
        // names carried in the submitted string, so editing one changes the payload.
        val checkListObject = JSONObject()
        checkListObject.put(
            "third_party_sticker_validity", sticker_group_value.toString()
        )

        checkListObject.put(
            "cooling_system_and_coolant", cooling_group_value.toString()
        )

        checkListObject.put(
            "engine_and_transmission_oil_leak", engine_group_value.toString()
        )

        checkListObject.put(
            "fuel_system_tank_and_leaks", petrolGroup_value.toString()
        )

        checkListObject.put(
            "cylinder_boom_and_leakage", cylinder_group_value.toString()
        )

        checkListObject.put(
            "hydraulic_system_tank_hoses", hydraulic_group_value.toString()
        )

        checkListObject.put(
            "control_levers_and_steering", steering_group_value.toString()
        )

        checkListObject.put(
            "operation_and_all_lifitng_controls",
            operationLifting_group_value.toString()
        )

        checkListObject.put(
            "travel_and_parking_brakes", brakes_group_value.toString()
        )

        checkListObject.put(
            "instument_panel_and_gauges", gauges_group_value.toString()
        )

        checkListObject.put(
            "function_of_dashboard_camera", camera_group_value.toString()
        )

        checkListObject.put(
            "battery_terminal_cap_cover", batteryTerminal_group_value.toString()
        )

        checkListObject.put(
            "electrical_wire_and_switches", electricalWire_group_value.toString()
        )

        checkListObject.put(
            "beacon_brake_and_signal_lights", beacon_group_value.toString()
        )

        checkListObject.put(
            "horn_and_wipers", horn_group_value.toString()
        )

        checkListObject.put(
            "reverse_lights_and_alarm", alarm_group_value.toString()
        )

        checkListObject.put(
            "side_rear_view_shield_clear", sideView_group_value.toString()
        )

        checkListObject.put(
            "seatbelt_and_fire_extinguisher", fireExtinguisher_group_value.toString()
        )

        checkListObject.put(
            "forks_for_cracks_and_fatigue", forks_group_value.toString()
        )

        checkListObject.put(
            "tires_and_wheel_nuts_condition", wheel_group_value.toString()
        )

        checkListObject.put(
            "safety_waring_decals_capacitypalte", safety_group_value.toString()
        )

        checkListObject.put(
            "overall_operation_condition", overallOperation_value.toString()
        )


        val mBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("user_id", user?.id!!)
            .addFormDataPart("odo_meter_reading", inputOddoMeter.text.toString())
            .addFormDataPart("checklist", checkListObject.toString())
            .addFormDataPart("api_type", "new")
            .build()

        // The checklist travels as one JSON string next to the user id and the odometer text. The
        // result comes back through the observers set up in getCheckListModel, which finish the
        // screen on success.
        checkListModel?.submitCheckList(user?.id!!,
            inputOddoMeter.text.toString(),
            checkListObject.toString())

    }

    /**
     * Checks the fields in screen order and stops at the first gap. It shows a snackbar on
     * topParent that names the missing item, so each tap reports only one problem. A
     * checkedRadioButtonId of -1 means no button in the group is checked.
     */
    private fun validate(): Boolean {

        // Only emptiness is checked here. A reading such as "0" or a few spaces passes and is sent
        // exactly as typed.
        if (inputOddoMeter.text.isEmpty()) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent), "Please enter the KMs Reading")
            return false
        }

        if (sticker_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string._3rd_partry_sticker_validity))
            return false
        }


        if (engine_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.engine_transmission_oil))
            return false
        }

        if (cooling_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.cooling_system_coolant))
            return false
        }

        if (petrolGroup.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.fuel_system_tank_leaks))
            return false
        }

        if (cylinder_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.cylinders_boom_and_linkage))
            return false
        }

        if (hydraulic_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.hydraulic_system_tank_hoses))
            return false
        }

        if (steering_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.control_levers_steering))
            return false
        }

        if (operationLifting_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.operation_all_lifting_controls))
            return false
        }

        if (brakes_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.travel_parking_brakes))
            return false
        }

        if (gauges_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.instrument_panel_gauges))
            return false
        }

        if (camera_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.function_of_dashboard_camera))
            return false
        }

        if (batteryTerminal_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.battery_terminal_cap_cover))
            return false
        }

        if (electricalWire_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.electrical_wire_switches))
            return false
        }

        if (beacon_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.beacon_brake_signal_lights))
            return false
        }

        if (horn_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.horn_and_wipers))
            return false
        }

        if (findViewById<RadioGroup>(R.id.alarm_group).checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.reverse_lights_and_alarm))
            return false
        }

        if (sideView_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.side_rear_view_shield_clear))
            return false
        }

        if (fireExtinguisher_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.seatbelt_and_fire_extinguisher))
            return false
        }

        if (forks_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.forks_for_cracks_and_fatigue))
            return false
        }

        if (wheel_group.checkedRadioButtonId == -1) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                    "Please check the " + getString(R.string.tires_wheel_nuts_condition))
            return false
        }

        // Kotlin's String?.equals returns false when the receiver is null and the argument is "1",
        // so a missing user or service type skips these two checks.
        if (DataPreference.getInstance(applicationContext).user?.serviceType.equals("1")) {
            if (safety_group.checkedRadioButtonId == -1) {
                AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                        "Please check the " + getString(R.string.safety_waring_decals_capacitypalte_etc))
                return false
            }

            if (overallOperation_group.checkedRadioButtonId == -1) {
                AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                        "Please check the " + getString(R.string.overall_operation_condition))
                return false
            }
        }


        // Reaching this point means every required group has a selection, which requestCheckList
        // relies on for the groups it reads without a safe call.
        return true
    }

    /**
     * The day is stored as year * 1000 + day of the year, so it names one date.
     */
    private fun activityFinish() {
        // Saves DataPreference.today() as the day of this successful submission before setting the
        // result. The activity closes right after this, so the value is written first.
        DataPreference.getInstance(applicationContext).day = DataPreference.today()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
