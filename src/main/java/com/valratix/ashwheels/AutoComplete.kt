/*
 * Shows a searchable list of one kind of stored record, picked by the "title" extra of the
 * launching intent, and hands the user's choice back to the caller as an activity result. onCreate
 * loads the matching Realm table into anyList, sorted ascending. initializeAdapter binds that list
 * to the RecyclerView, and typing either filters through the adapter or rebuilds it from the full
 * list. A tap reaches finishActivity, which writes the record's display text and id into the
 * intent and closes. For pick-up and drop-off points, a dialog first offers a date-time picker,
 * and the formatted time it returns rides along as dateTime.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import com.valratix.ashwheels.adapter.AutoCompleteAdapter
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.model.ClientModel
import com.valratix.ashwheels.model.DropOffPointModel
import com.valratix.ashwheels.model.MonthlyContract
import com.valratix.ashwheels.model.PickUpPointModel
import com.valratix.ashwheels.model.RigModel
import com.valratix.ashwheels.model.ServiceModel
import com.valratix.ashwheels.model.VehicleModel
import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import android.content.DialogInterface

class AutoComplete : BaseActivity() {

    /**
     * Replaced by a fresh instance on every initializeAdapter call, so the click listener is
     * attached again there each time.
     */
    var adapter: AutoCompleteAdapter? = null
    var recyclerView: RecyclerView? = null
    /**
     * Holds the full unfiltered records; it is filled once in onCreate and handed to every adapter
     * that initializeAdapter builds.
     */
    val anyList = ArrayList<Any>()
    var toolbar: Toolbar? = null
    /**
     * Opened when the activity is constructed and closed in onDestroy; the managed results copied
     * into anyList can be read only while it stays open.
     */
    val realm: Realm = Realm.getDefaultInstance()
    /**
     * Stays empty unless the picker's OK button sets it; finishActivity sends it for pick-up and
     * drop-off points.
     */
    var dateTime = ""
    /**
     * Compared against string resources, both in onCreate to choose the table and on item click to
     * decide whether a time is asked for.
     */
    var appTitle = ""

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        /**
         * The caller's onActivityResult receives 1001 as both the request code and, through
         * finishActivity, the result code.
         */
        fun start(activity: Activity, title: String?) {
            val intent = Intent(activity, AutoComplete::class.java)
            intent.putExtra("title", title)
            activity.startActivityForResult(intent, 1001)
        }
    }

    /**
     * Reached only after the user answers Yes for a pick-up or drop-off point; OK stores the
     * chosen time and finishes with the tapped item.
     */
    internal fun setDateTimePicker(item: Any) {
        val dialogFragment = SwitchDateTimeDialogFragment.newInstance("", "OK", "Cancel")
        dialogFragment.startAtCalendarView()
        dialogFragment.set24HoursMode(false)
        // The picker and the formatter in onPositiveButtonClick both use GMT+3, so the time shown
        // and the time returned agree.
        dialogFragment.setTimeZone(TimeZone.getTimeZone("GMT+3"))

        // Selectable range: from yesterday up to two months ahead
        val maxDate = Calendar.getInstance()
        // Calendar is lenient, so the month overflows into the next year: November (10) plus 2
        // becomes January of the following year.
        maxDate.set(Calendar.MONTH, maxDate.get(Calendar.MONTH) + 2)
        dialogFragment.setMaximumDateTime(maxDate.time)


        val minDate = Calendar.getInstance()
        minDate.set(Calendar.YEAR, minDate.get(Calendar.YEAR))
        minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH))
        // On the 1st of a month, day 0 rolls back to the last day of the previous month.
        minDate.set(Calendar.DAY_OF_MONTH, minDate.get(Calendar.DAY_OF_MONTH) - 1)
        dialogFragment.setMinimumDateTime(minDate.time)

        // Defaults to the current moment with the seconds dropped.
        dialogFragment.setDefaultDateTime(GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)).time)

        try {
            dialogFragment.setSimpleDateMonthAndDayFormat(SimpleDateFormat("dd MMMM", Locale.getDefault()))
        } catch (e: SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException) {
        }

        dialogFragment.setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonClickListener {
            override fun onPositiveButtonClick(date: Date) {
                val simpleDateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH)
                simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+3")
                // The picker shows 12-hour time, but HH writes 24-hour time, so 2:30 PM is
                // returned as 14:30:00.
                dateTime = simpleDateFormat.format(date)

                finishActivity(item, dateTime)
            }

            override fun onNegativeButtonClick(date: Date) {

            }
        })

        dialogFragment.show(supportFragmentManager, "dialog_time")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_complete)

        toolbar = findViewById(R.id.toolbar)
        // Requires a "title" extra; start() always puts one, and a missing extra throws here.
        appTitle = intent.getStringExtra("title")!!
        toolbar?.title = appTitle
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val direction = Sort.ASCENDING

        // A title matching none of these resources leaves anyList empty, so the list shows
        // nothing.
        when {
            appTitle == getString(R.string.monthly_contract) -> {
                anyList.addAll(realm.where(MonthlyContract::class.java).sort("contractId", direction).findAll())
            }
            appTitle == getString(R.string.pickup_point) -> {
                anyList.addAll(realm.where(PickUpPointModel::class.java).sort("pickUpPointName", direction).findAll())
            }
            appTitle == getString(R.string.drop_off_point) -> {
                anyList.addAll(realm.where(DropOffPointModel::class.java).sort("dropPointName", direction).findAll())
            }
            appTitle == getString(R.string.vehicle_id) -> {
                anyList.addAll(realm.where(VehicleModel::class.java).sort("plateNumber", direction).findAll())

            }
            appTitle == getString(R.string.rig) -> {
                anyList.addAll(realm.where(RigModel::class.java).sort("rigName", direction).findAll())

            }
            appTitle == getString(R.string.service) -> {
                anyList.addAll(realm.where(ServiceModel::class.java).sort("serviceName", direction).findAll())

            }
            appTitle == getString(R.string.clients) -> {
                anyList.addAll(realm.where(ClientModel::class.java).sort("clientId", direction).findAll())
            }
        }

        recyclerView = findViewById(R.id.recycler_view)
        initializeAdapter()

        val autoCompleteTextView: EditText = findViewById(R.id.auto_complete)
        autoCompleteTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Clearing the text rebuilds the adapter from the full anyList instead of filtering
            // with an empty query.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty())
                    adapter?.filter?.filter(s)
                else
                    initializeAdapter()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the instance after the activity is gone; records from it must not be touched past
        // this point.
        realm.close()
    }

    /**
     * Called from onCreate and whenever the search box is emptied, so each call rebinds the layout
     * manager, animator and adapter.
     */
    private fun initializeAdapter() {
        adapter = AutoCompleteAdapter(this, anyList)
        adapter?.setOnClickedListener(object : AutoCompleteAdapter.CallBack {
            override fun onItemClick(item: Any?) {
                if (appTitle == getString(R.string.pickup_point)) {
                    val alertDialog = AlertDialog.Builder(this@AutoComplete)
                    alertDialog.setTitle("Alert")
                    alertDialog.setCancelable(true)
                    alertDialog.setMessage("Do you really want to add pick up Time")
                    // Yes defers finishing to the picker; the activity closes only if the picker's
                    // OK is pressed.
                    alertDialog.setPositiveButton("Yes") { dialog: DialogInterface?, id: Int ->
                        setDateTimePicker(item!!)
                        dialog?.dismiss()
                    }
                    // No returns the point at once, without opening the picker.
                    alertDialog.setNegativeButton("No") { dialog: DialogInterface?, id: Int ->
                        finishActivity(item!!,"")
                        dialog?.dismiss()
                    }

                    // Cancelling by back press or an outside touch only closes the dialog and
                    // leaves the user on the list.
                    alertDialog.setOnCancelListener { dialogInterface ->
                        dialogInterface.dismiss()
                    }
                    alertDialog.show()
                } else if (appTitle == getString(R.string.drop_off_point)) {
                    val alertDialog = AlertDialog.Builder(this@AutoComplete)
                    alertDialog.setTitle("Alert")
                    alertDialog.setCancelable(true)
                    alertDialog.setMessage("Do you really want to add drop off Time")
                    alertDialog.setPositiveButton("Yes") { dialog: DialogInterface?, id: Int ->
                        setDateTimePicker(item!!)
                        dialog?.dismiss()
                    }
                    alertDialog.setNegativeButton("No") { dialog: DialogInterface?, id: Int ->
                        finishActivity(item!!, "")
                        dialog?.dismiss()
                    }

                    alertDialog.setOnCancelListener { dialogInterface ->
                        dialogInterface.dismiss()
                    }
                    alertDialog.show()
                } else {
                    // Every other record type is returned as soon as it is tapped.
                    finishActivity(item!!, "")
                }
            }

        })
        recyclerView!!.layoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = adapter
    }

    private fun getVehicles() {
        val url = "https://api.fleet.example/backend/trip-log/mvehicles?api_type=new"

        val client = JSONClient(this, object : GetJSONListener {
            override fun onSuccess(jsonFromNet: String, responseCode: Int) {
                if (responseCode == 200) {
                    val vehicles = RealmList<VehicleModel>()
                    val jsonResponse = JSONObject(jsonFromNet)
                    val result = jsonResponse.optJSONArray("data")

                    for (i in 0 until result.length()) {
                        val vehicle = VehicleModel()

                        val value = result.optJSONObject(i)
                        vehicle.initWithJsonObject(value)

                        if (vehicle.isActive == "1") {
                            vehicles.add(vehicle)
                        }
                    }

                    Realm.getDefaultInstance().executeTransaction {
                        it.copyToRealmOrUpdate(vehicles)
                    }
                }
            }

            override fun onFailure(failure: String) {
            }

        }, JSONClient.RequestType.GET)
        client.executeAsync(url)
        Log.i("url", url)
    }

    internal fun finishActivity(value: Any, time: String) {
        // Reuses the launching intent, so its existing extras are returned together with the new
        // ones.
        val resultIntent: Intent = intent

        when(value) {
            is MonthlyContract -> {
                // Display text is "id - name"; for example, contract 42 for a client named Acme
                // shows "42 - Acme".
                resultIntent.putExtra("value", "${value.contractId} - ${value.clientName}")
                resultIntent.putExtra("id", value.contractId)
            }

            is PickUpPointModel -> {
                resultIntent.putExtra("value", value.getPickUpPointName())
                resultIntent.putExtra("id", value.getPickUpPointId())
                resultIntent.putExtra("dateTime", dateTime)
            }

            is DropOffPointModel -> {
                resultIntent.putExtra("value", value.dropPointName)
                resultIntent.putExtra("id", value.dropPointId)
                resultIntent.putExtra("dateTime", dateTime)
            }

            is VehicleModel -> {
                resultIntent.putExtra("value", value.plateNumber)
                resultIntent.putExtra("id", value.vehicleId)
                // Vehicles are the only type that also return their section.
                resultIntent.putExtra("section", value.section)
            }

            is RigModel -> {
                resultIntent.putExtra("value", value.getRigName())
                resultIntent.putExtra("id", value.getRigId())
            }

            is ServiceModel -> {
                resultIntent.putExtra("value", "${value.getServiceId()} - ${value.getServiceName()}")
                // The service id is sent as a String, unlike the other types, whose ids are put as
                // they are.
                resultIntent.putExtra("id", value.getServiceId().toString())
            }

            is ClientModel -> {
                resultIntent.putExtra("value", "${value.clientId} - ${value.clientName}")
                resultIntent.putExtra("id", value.clientId)
            }
        }

        // Echoes the title so the caller can tell which field this result belongs to.
        resultIntent.putExtra("title",  intent.getStringExtra("title"))

        // Sends 1001 as the result code, the same number start() used as the request code.
        setResult(1001, resultIntent)
        finish()
    }
}
