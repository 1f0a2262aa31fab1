/*
 * Collects a contract trip on one screen and submits it. Each picker field opens AutoComplete,
 * whose reply reaches onActivityResult with result code 1001 and fills the contract id, the
 * vehicle id, or the ordered point and rig collections. AddPassenger replies with 1002, and that
 * reply edits passengerList. The adapter's create callback runs createTrip, which checks the
 * required picks and flattens everything into a map of strings with nested JSON arrays. That map
 * is either posted by postTrip or stored in Realm, and a saved or accepted trip ends in
 * successDialog, which closes the screen on OK.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.valratix.ashwheels.adapter.PassengerAdapter
import com.valratix.ashwheels.adapter.StringArrayAdapter
import com.valratix.ashwheels.databinding.AddContractTripBinding
import com.valratix.ashwheels.model.ContractTripModel
import com.valratix.ashwheels.model.PassengerModel
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.util.DataPreference
import io.realm.Realm
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Creates a contract trip: a monthly contract, one or more pick-up and drop-off points, optional
 * rigs, a vehicle, a status and passengers. Online it is posted to the backend; offline it is saved
 * as a local trip with id "0" for later sync.
 */
class AddContractTrip : BaseActivity() {

    lateinit var binding: AddContractTripBinding
    lateinit var adapter: PassengerAdapter
    /**
     * Rebuilt from AddPassenger results; each entry becomes one name/contact object in the posted
     * passengers array.
     */
    val passengerList = ArrayList<PassengerModel>()
    /**
     * Default Realm instance opened when the activity is constructed; only the offline save in
     * createTrip writes through it.
     */
    val realm: Realm = Realm.getDefaultInstance()

    /**
     * Both ids stay empty until picked, and createTrip refuses to go on while either is empty; a
     * later pick replaces the earlier one.
     */
    var monthlyContractId = ""
    var vehicleId = ""
    // Point id -> time picked with it ("" when none); insertion order is the order picked.
    val pickUpPoints = LinkedHashMap<String, String>()
    /**
     * Same shape and rules as pickUpPoints: drop-off point id to picked time.
     */
    val dropOffPoints = LinkedHashMap<String, String>()
    /**
     * Picked rig ids in order; rigs carry no time, and an empty list is posted as an empty JSON
     * array.
     */
    val rigs = ArrayList<String>()

    companion object {
        // Started without a request code, so nothing is returned to the launching screen.
        fun start(activity: Activity) {
            val intent = Intent(activity, AddContractTrip::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * The toolbar's up arrow behaves like the back button; returning true marks the event handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddContractTripBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "Add Contract Trip"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Each picker passes its title string, and onActivityResult matches the returned title
        // against the same strings to know which field the pick belongs to.
        binding.monthlyContract.setOnClickListener {
            AutoComplete.start(this, getString(R.string.monthly_contract))
        }
        // The inner text views get the listener too, so a click on the text itself also opens the
        // picker.
        binding.pickupPointLayout.setOnClickListener { AutoComplete.start(this, getString(R.string.pickup_point)) }
        binding.pickupPoint.setOnClickListener { AutoComplete.start(this, getString(R.string.pickup_point)) }
        binding.dropOffPointLayout.setOnClickListener { AutoComplete.start(this, getString(R.string.drop_off_point)) }
        binding.dropoffPoint.setOnClickListener { AutoComplete.start(this, getString(R.string.drop_off_point)) }
        binding.rigLayout.setOnClickListener { AutoComplete.start(this, getString(R.string.rig)) }
        binding.rig.setOnClickListener { AutoComplete.start(this, getString(R.string.rig)) }
        binding.vehicleId.setOnClickListener {
            AutoComplete.start(this, getString(R.string.vehicle_id))
        }

        // A new trip always starts as "Started" (ContractTripModel.initWithMap).
        binding.statusSpiner.adapter = StringArrayAdapter(this, arrayListOf("Started"))

        // Besides item taps, the adapter reports a footer tap for a new passenger and a create
        // request, and it shows the loading state while postTrip runs.
        adapter = PassengerAdapter(passengerList, applicationContext)
        adapter.setOnClickedListener(object : PassengerAdapter.CallBack {
            override fun onItemClick(item: PassengerModel, pos: Int) {
                // The current name and contact go out and come back as the lookup key in the 1002
                // branch of onActivityResult.
                AddPassenger.start(this@AddContractTrip, item.name ?: "", item.contact ?: "")
            }

            override fun onFooterClick() {
                // An empty name and contact tell the 1002 branch to append rather than replace.
                AddPassenger.start(this@AddContractTrip, "", "")
            }

            override fun onCreateTrip() {
                createTrip()
            }
        })
        binding.passengerList.layoutManager = LinearLayoutManager(applicationContext)
        binding.passengerList.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without an intent carries no selection and is ignored.
        if (data == null) return
        // AutoComplete answers 1001 and sends its launch title back.
        if (resultCode == 1001) {
            // A null or unknown title matches no branch below, so the result is dropped.
            val title = data.getStringExtra("title")
            val id = data.getStringExtra("id") ?: ""
            val value = data.getStringExtra("value") ?: ""
            // A missing time becomes "", which addRow shows as the bare value and createTrip posts
            // as an empty time.
            val dateTime = data.getStringExtra("dateTime") ?: ""
            when (title) {
                getString(R.string.monthly_contract) -> {
                    monthlyContractId = id
                    binding.monthlyContract.text = value
                }
                getString(R.string.pickup_point) -> {
                    // A point already picked is ignored.
                    if (!pickUpPoints.containsKey(id)) {
                        pickUpPoints[id] = dateTime
                        addRow(binding.pickUpParentLayout, value, dateTime)
                    }
                }
                getString(R.string.drop_off_point) -> {
                    if (!dropOffPoints.containsKey(id)) {
                        dropOffPoints[id] = dateTime
                        addRow(binding.dropOffParentLayout, value, dateTime)
                    }
                }
                getString(R.string.rig) -> {
                    if (!rigs.contains(id)) {
                        rigs.add(id)
                        addRow(binding.rigParentLayout, value, "")
                    }
                }
                getString(R.string.vehicle_id) -> {
                    vehicleId = id
                    binding.vehicleId.text = value
                }
            }
        } else if (resultCode == 1002) {
            // AddPassenger sends the edited passenger plus the name/contact it was opened with;
            // an empty original name means a new passenger.
            val passenger = data.getParcelableExtra<PassengerModel>("passenger") ?: return
            val delete = data.getBooleanExtra("delete", false)
            val name = data.getStringExtra("name") ?: ""
            val contact = data.getStringExtra("contact") ?: ""
            // The first passenger matching both the original name and contact is the target.
            // Example: with [Ann/111, Bob/222], a reply naming Bob/222 gives index 1, which is
            // replaced or, with delete set, removed. An empty name appends, and a delete with no
            // match changes nothing.
            val index = if (name.isEmpty()) -1 else passengerList.indexOfFirst { it.name == name && it.contact == contact }
            if (index >= 0) {
                if (delete) passengerList.removeAt(index) else passengerList[index] = passenger
            } else if (!delete) {
                passengerList.add(passenger)
            }
            // The whole list is redrawn because the change may be an insert, a replacement or a
            // removal.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Rows are only ever appended, just as the maps never drop a key. Example: value "Gate A" with
     * time "08:30" shows "Gate A (08:30)", and with no time it shows "Gate A".
     */
    private fun addRow(parent: LinearLayout, value: String, dateTime: String) {
        val row = TextView(this)
        row.text = if (dateTime.isEmpty()) value else "$value ($dateTime)"
        row.textSize = 16f
        // These padding values are pixels, not dp.
        row.setPadding(0, 8, 0, 8)
        parent.addView(row)
    }

    private fun createTrip() {
        // The checks run in this order and stop at the first missing field; rigs and passengers
        // may be empty.
        if (monthlyContractId.isEmpty()) {
            showErrorMessage("Please select the monthly contract")
            return
        }
        if (pickUpPoints.isEmpty()) {
            showErrorMessage("Please add the pick up point")
            return
        }
        if (dropOffPoints.isEmpty()) {
            showErrorMessage("Please add the drop off point")
            return
        }
        if (vehicleId.isEmpty()) {
            showErrorMessage("Please add the VehicleId")
            return
        }

        // LinkedHashMap iteration follows insertion order, so points are posted in the order
        // picked. Example: P1 picked at 08:00 and then P2 with no time give two objects in that
        // order, the second with an empty pick_up_time.
        val pickArray = JSONArray()
        for ((id, time) in pickUpPoints) {
            pickArray.put(JSONObject().put("pick_up_id", id).put("pick_up_time", time))
        }
        val dropArray = JSONArray()
        for ((id, time) in dropOffPoints) {
            dropArray.put(JSONObject().put("drop_off_id", id).put("drop_off_time", time))
        }
        val rigArray = JSONArray()
        for (id in rigs) {
            rigArray.put(JSONObject().put("rig_id", id))
        }
        val passengerArray = JSONArray()
        for (passenger in passengerList) {
            // A null name or contact leaves that key out of its object, since JSONObject.put with
            // a null value removes the mapping.
            passengerArray.put(JSONObject().put("name", passenger.name).put("contact", passenger.contact))
        }

        // Every value is a string because the map is both sent as form fields and given to
        // ContractTripModel.initWithMap; the nested lists travel as JSON text.
        val map = HashMap<String, String>()
        map["monthly_contract_id"] = monthlyContractId
        map["trip_pickup_locations"] = pickArray.toString()
        map["trip_dropoff_locations"] = dropArray.toString()
        map["trip_rigs"] = rigArray.toString()
        map["vehicle_id"] = vehicleId
        map["passengers"] = passengerArray.toString()
        // With no stored user, an empty user_id is posted.
        map["user_id"] = DataPreference.getInstance(applicationContext).user?.id ?: ""
        map["trip_status"] = binding.statusSpiner.selectedItem?.toString() ?: "Started"
        map["api_type"] = "new"

        // Connectivity is read once here; a connection that drops later shows up as onFailure in
        // postTrip, not as an offline save.
        if (NetworkConnectivity.getInstance().isConnected()) {
            adapter.showLoading()
            postTrip(map)
        } else {
            // Kept locally with id "0"; the list shows it as "offline" until it is synced.
            val model = ContractTripModel().initWithMap(map)
            // executeTransaction commits the write, or rolls it back if the block throws.
            realm.executeTransaction {
                it.copyToRealmOrUpdate(model)
            }
            // The offline path ends in the same success dialog as an accepted post.
            successDialog()
        }
    }

    /**
     * Each map entry becomes one url-encoded form field, and a new OkHttpClient is built for every
     * call.
     */
    private fun postTrip(map: HashMap<String, String>) {
        val url = "https://api.example/backend/trip-log/maddcontracttrip"
        Log.i("url", url)
        val form = FormBody.Builder()
        for ((key, value) in map) {
            form.add(key, value)
        }
        val request = Request.Builder().url(url).post(form.build()).build()
        // enqueue runs the call on OkHttp's own thread; the views are touched on the UI thread.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    adapter.hideLoading()
                    // A null exception message falls back to the generic text.
                    showErrorMessage(e.message ?: "Something went wrong")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Error replies carry {"success": false, "msg": ...} too, whatever the HTTP code.
                val result = response.use { it.body?.string() ?: "" }
                Log.i("response", "-->$result")
                runOnUiThread {
                    adapter.hideLoading()
                    try {
                        // An empty or non-JSON body throws JSONException and ends in the generic
                        // error.
                        val root = JSONObject(result)
                        // A missing "success" key reads as false, so such a reply shows "msg" or
                        // the generic text.
                        if (root.optBoolean("success")) {
                            successDialog()
                        } else {
                            showErrorMessage(root.optString("msg", "Something went wrong"))
                        }
                    } catch (e: JSONException) {
                        showErrorMessage("Something went wrong")
                    }
                }
            }
        })
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK finishes this screen.
     */
    private fun successDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Alert")
        builder.setMessage("Contract trip created successfully.")
        builder.setCancelable(false)
        builder.setPositiveButton("OK") { dialog, which ->
            finish()
        }
        builder.create().show()
    }
}
