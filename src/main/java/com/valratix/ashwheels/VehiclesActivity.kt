/*
 * Shows a searchable list of vehicles and hands the one the user taps back to the screen that
 * opened it. start launches the screen with a title and request code 1001. onCreate sets up the
 * toolbar and calls getVehicles. getVehicles fetches JSON in the background, keeps the entries
 * whose isActive is "1" and writes them to Realm. setVehiclesStatus then reads the stored vehicles
 * back, sorted by plate number, into anyList and builds the adapter. Typing filters the adapter,
 * and clearing the field rebuilds it. A tap returns plate, id and section through finishActivity.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valratix.ashwheels.adapter.AutoCompleteAdapter
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.model.VehicleModel

import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort

import org.json.JSONObject

class VehiclesActivity : BaseActivity() {

    var adapter: AutoCompleteAdapter? = null
    var recyclerView: RecyclerView? = null
    /**
     * Shared by setVehiclesStatus, which only appends to it, and initializeAdapter, which hands it
     * to each new adapter. Nothing here clears it.
     */
    val anyList = ArrayList<Any>()
    val realm: Realm = Realm.getDefaultInstance()
    var titleActivity = ""

    companion object {

        fun start(
                activity: Activity, title: String?
        ) {

            // The caller receives the answer with result code 1001, as set in finishActivity, not
            // RESULT_OK.
            run {
                val intent = Intent(activity, VehiclesActivity::class.java)
                intent.putExtra("title", title)
                activity.startActivityForResult(intent, 1001)
            }
        }
    }

    var toolbar: Toolbar? = null
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicles)
        this.toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The string template turns a missing extra into the text "null", so titleActivity is
        // never a null value.
        titleActivity = "${intent.getStringExtra("title")}"
        toolbar?.title = titleActivity
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // recyclerView stays null until the download has finished, so an earlier initializeAdapter
        // call only creates an adapter and its view calls are skipped by the safe calls.
        getVehicles()
        findViewById<EditText>(R.id.auto_complete).addTextChangedListener(object : TextWatcher

        {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty query rebuilds the adapter from the full anyList instead of filtering
                // with an empty string.
                if (s.toString().isNotEmpty()) {
                    adapter?.filter?.filter(s)
                } else {
                    initializeAdapter()
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

        })
    }

    private fun getVehicles() {
        JSONClient(this, object : GetJSONListener {
            override fun onSuccess(jsonFromNet: String, responseCode: Int) {
                when (responseCode) {
                    200 -> {
                        findViewById<View>(R.id.progres_indicator).visibility = View.GONE
                        val vehicleModels = RealmList<VehicleModel>()
                        JSONObject(jsonFromNet).optJSONArray("data").run {
                            (0 until length()).forEach { it ->
                                val model = VehicleModel()
                                model.initWithJsonObject(optJSONObject(it))
                                // Only active vehicles are stored
                                if (model.isActive == "1") vehicleModels.add(model)
                            }
                        }
                        // Opens a second Realm instance for the write and closes it when use ends.
                        // copyToRealmOrUpdate replaces rows that share a primary key, so repeated
                        // downloads do not add duplicates.
                        Realm.getDefaultInstance().use { instance ->
                            instance.executeTransaction {
                                it.copyToRealmOrUpdate(vehicleModels)
                            }
                        }
                        // Runs only after the transaction has committed, so the query in
                        // setVehiclesStatus sees the new rows.
                        setVehiclesStatus()
                    }
                    else -> {
                        findViewById<View>(R.id.progres_indicator).visibility = View.GONE
                    }
                }
            }

            override fun onFailure(failure: String) {
                findViewById<View>(R.id.progres_indicator).visibility = View.GONE
            }

        }, JSONClient.RequestType.GET)
            .also {
                findViewById<View>(R.id.progres_indicator).visibility = View.VISIBLE
            }.executeAsync("https://www.backend-host.example/backend/trip-log/mvehicles?api_type=new")
            .also {
                Log.i("url", "https://www.backend-host.example/backend/trip-log/mvehicles?api_type=new")
            }
    }

    private fun setVehiclesStatus() {
        val fields = arrayOf("plateNumber")
        val order = arrayOf(Sort.ASCENDING)

        // Vehicles are loaded only when the title equals the vehicle_id string. For any other
        // title the list stays empty.
        if (titleActivity == getString(R.string.vehicle_id)) {
            val vehicles = realm.where(VehicleModel::class.java)
                    .sort(fields, order).findAll()

            anyList.addAll(vehicles)
        }
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        initializeAdapter()
    }

    private fun initializeAdapter() {
        // Each call builds a fresh adapter over the same anyList, so any earlier filter result is
        // discarded.
        adapter = AutoCompleteAdapter(this, anyList)
        adapter?.setOnClickedListener(object : AutoCompleteAdapter.CallBack {
            override fun onItemClick(any: Any?) {
                // The non-null assertion throws if the adapter reports a null item.
                finishActivity(any!!)
            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(applicationContext)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.adapter = adapter
    }

    private fun finishActivity(any: Any?) {
        // Reuses the launching intent, so its original extras, including title, go back to the
        // caller together with the chosen values.
        val intent = intent
        if (any is VehicleModel) {
            intent.putExtra("value", any.plateNumber)
            intent.putExtra("id", any.vehicleId)
            intent.putExtra("section", any.section)
        }
        intent.putExtra("title", intent.getStringExtra("title"))
        setResult(1001, intent)
        finish()
    }
}
