/*
 * Shows a vehicle checklist as collapsible sections of yes/no radio groups plus a kilometre
 * reading, and submits it. The five Triple lists drive both validate and sectionJson, so an item
 * is defined by its entry in one list. On submit, a connected device runs validate.
 * requestCheckList then encodes each section and stores a CheckListModel in Realm. It enqueues a
 * multipart POST whose outcome goes to CheckListRequestCallback with the stored id. It finishes at
 * once with RESULT_OK after saving today's day in DataPreference.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import com.valratix.ashwheels.model.CheckListModel
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.DataPreference
import io.realm.Realm
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

class CheckList : BaseActivity() {

    var toolbar: Toolbar? = null

    /**
     * Read both for validation and for the km_reading field; an empty field blocks submission.
     */
    private lateinit var inputKms: EditText

    // Each section's yes/no groups in screen order: group id, item key (the id without "_group")
    // and the label shown above the group in the layout.
    private val engineItems = listOf(
        Triple(R.id.oil_group, "oil", "Engine Oil"),
        Triple(R.id.coolant_group, "coolant", "Coolant"),
        Triple(R.id.lubricant_group, "lubricant", "Lubricants"),
        Triple(R.id.hyd_group, "hyd", "Hydraulic Oil"),
        Triple(R.id.battery_group, "battery", "Battery")
    )

    /**
     * Order within each list decides which unanswered item is reported first.
     */
    private val bodyPartItems = listOf(
        Triple(R.id.water_body_group, "water_body", "Water Body"),
        Triple(R.id.window_group, "window", "Windows"),
        Triple(R.id.mirror_group, "mirror", "Mirrors"),
        Triple(R.id.tyre_group, "tyre", "Tyres"),
        Triple(R.id.spare_tyre_group, "spare_tyre", "Spare Tyre"),
        Triple(R.id.nut_bolt_group, "nut_bolt", "Nuts and Bolts")
    )

    private val electricItems = listOf(
        Triple(R.id.head_light_group, "head_light", "Head Lights"),
        Triple(R.id.break_light_group, "break_light", "Brake Lights"),
        Triple(R.id.indicator_group, "indicator", "Indicators"),
        Triple(R.id.ac_group, "ac", "Air Conditioning"),
        Triple(R.id.car_instrument_group, "car_instrument", "Instrument Panel")
    )

    private val accessoriesItems = listOf(
        Triple(R.id.petrol_group, "petrol", "Fuel"),
        Triple(R.id.fire_group, "fire", "Fire Extinguisher"),
        Triple(R.id.first_aid_group, "first_aid", "First Aid Kit"),
        Triple(R.id.tools_group, "tools", "Tools"),
        Triple(R.id.seat_belt_group, "seat_belt", "Seat Belts"),
        Triple(R.id.four_piece_chain_group, "four_piece_chain", "4 Piece Chain"),
        Triple(R.id.ten_piece_belts_group, "ten_piece_belts", "10 Piece Belts"),
        Triple(R.id.wheel_chock_group, "wheel_chock", "Wheel Chock"),
        Triple(R.id.warning_sign_group, "warning_sign", "Warning Sign")
    )

    private val ppeItems = listOf(
        Triple(R.id.safety_shoes_group, "safety_shoes", "Safety Shoes"),
        Triple(R.id.safety_glass_group, "safety_glass", "Safety Glasses"),
        Triple(R.id.safety_uniform_group, "safety_uniform", "Safety Uniform"),
        Triple(R.id.uniform_group, "uniform", "Uniform")
    )

    companion object {
        /**
         * The result comes back under request code 1010, like the manpower checklist.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, CheckList::class.java)
            activity.startActivityForResult(intent, 1010)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_checklist)

        toolbar = findViewById(R.id.toolbar)
        toolbar?.title = "Checklist"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        inputKms = findViewById(R.id.input_kms)

        // Each call wires one section; all three ids must exist in activity_checklist, because the
        // findViewById results are used without null checks.
        setToggle(R.id.engine_bar, R.id.engine_arrow, R.id.engine_view)
        setToggle(R.id.body_part_bar, R.id.body_part_arrow, R.id.body_view)
        setToggle(R.id.electric_bar, R.id.electric_arrow, R.id.electric_view)
        setToggle(R.id.accessories_bar, R.id.accessories_arrow, R.id.accessories_view)
        setToggle(R.id.ppe_bar, R.id.ppes_arrow, R.id.ppe_view)

        // The button is passed through as the view argument, which onSubmit does not use.
        findViewById<Button>(R.id.add_new).setOnClickListener { onSubmit(it) }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Tapping a section bar hides or shows its items; the arrow is turned while they are hidden.
     */
    private fun setToggle(barId: Int, arrowId: Int, viewId: Int) {
        findViewById<View>(barId).setOnClickListener {
            val view = findViewById<View>(viewId)
            val arrow = findViewById<ImageView>(arrowId)
            // Example: tapping a visible section makes it GONE with the arrow at -90 degrees, and
            // a second tap restores VISIBLE with the arrow at 0.
            if (view.visibility == View.VISIBLE) {
                view.visibility = View.GONE
                arrow.rotation = -90f
            } else {
                view.visibility = View.VISIBLE
                arrow.rotation = 0f
            }
        }
    }

    /**
     * Connectivity is checked before validation. With no connection, nothing is validated or sent.
     */
    fun onSubmit(view: View) {
        if (NetworkConnectivity.getInstance().isConnected) {
            if (validate()) {
                requestCheckList()
            }
        } else {
            showErrorMessage("please check your internet")
        }
    }

    /**
     * The checks run in screen order and stop at the first failure. A collapsed section is still
     * checked.
     */
    private fun validate(): Boolean {
        // Only emptiness is checked; the text is sent exactly as typed.
        if (inputKms.text.isEmpty()) {
            AppGlobal.getInstance().snackBar(findViewById(R.id.topParent), "Please enter the KMs Reading")
            return false
        }

        // Example: with the kms filled and every engine group answered but Water Body unanswered,
        // the snackbar says "Please check the Water Body" and nothing is sent.
        for (items in listOf(engineItems, bodyPartItems, electricItems, accessoriesItems, ppeItems)) {
            for ((groupId, _, label) in items) {
                // -1 is RadioGroup's value for no selection.
                if (findViewById<RadioGroup>(groupId).checkedRadioButtonId == -1) {
                    AppGlobal.getInstance().snackBar(findViewById(R.id.topParent),
                            "Please check the $label")
                    return false
                }
            }
        }

        return true
    }

    /**
     * One section as a JSON object of item key to "1" (Yes) or "0" (No). Relies on validate().
     */
    private fun sectionJson(items: List<Triple<Int, String, String>>): String {
        val jsonObject = JSONObject()
        for ((groupId, key, _) in items) {
            val checkedId = findViewById<RadioGroup>(groupId).checkedRadioButtonId
            // Example: a checked button whose text is exactly "Yes" gives "1", and any other text
            // gives "0".
            jsonObject.put(key, if (findViewById<RadioButton>(checkedId).text == "Yes") "1" else "0")
        }
        return jsonObject.toString()
    }

    private fun requestCheckList() {
        // The user_id part below force-unwraps user?.id, so a stored user with an id is required
        // to get past it.
        val user = DataPreference.getInstance(this@CheckList).user

        // Each section is encoded once, and the same string goes to both the Realm model and the
        // request.
        val engine = sectionJson(engineItems)
        val bodypart = sectionJson(bodyPartItems)
        val electric = sectionJson(electricItems)
        val accessories = sectionJson(accessoriesItems)
        val ppes = sectionJson(ppeItems)
        val kmReading = inputKms.text.toString()

        // Kept until CheckListRequestCallback sees success, so an unsent checklist stays stored.
        val checkList = CheckListModel().initWithJsonObject(engine, bodypart, electric, accessories, kmReading, ppes)
        // use closes this short-lived Realm instance after the write commits.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                it.copyToRealmOrUpdate(checkList)
            }
        }

        // A multipart form of plain text parts only; each section value is a JSON string.
        val mBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("user_id", user?.id!!)
            .addFormDataPart("km_reading", kmReading)
            .addFormDataPart("engine", engine)
            .addFormDataPart("bodypart", bodypart)
            .addFormDataPart("electric", electric)
            .addFormDataPart("accessories", accessories)
            .addFormDataPart("ppes", ppes)
            .addFormDataPart("api_type", "new")
            .build()

        val request = Request.Builder()
            .url("https://api.example/backend/trip-log/mchecklist")
            .post(mBody)
            .build()
        // enqueue returns at once, and the callback receives only the stored checklist's id, not
        // the object.
        OkHttpClient().newCall(request).enqueue(CheckListRequestCallback(checkList.id))

        // The screen closes without waiting for the response; only the callback sees success or
        // failure.
        activityFinish()
    }

    private fun activityFinish() {
        // Saves DataPreference.today() as the day before returning RESULT_OK to the caller under
        // request 1010.
        DataPreference.getInstance(this).day = DataPreference.today()
        setResult(Activity.RESULT_OK)
        finish()
    }
}
