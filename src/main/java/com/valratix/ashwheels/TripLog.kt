/*
 * Shows a trip's status history from the server as a list of cells, newest first, with an optional
 * day filter and status filter. start() packs the trip id, type and current status into the
 * intent, and onCreate reads them back before calling requestTripLog. The reply comes to
 * tripLogApiResponse on the main thread. On success it rebuilds logList and calls updateList,
 * which redraws mainLayout from logList and the two filter fields. filterDialog edits its own
 * pending copies and writes the filters only on Apply, then redraws.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valratix.ashwheels.databinding.ActivityTripLogBinding
import com.valratix.ashwheels.databinding.DialogLogFilterBinding
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.model.LogModel
import com.valratix.ashwheels.util.AppGlobal
import org.json.JSONObject
import java.util.Calendar
import java.util.Locale

class TripLog : BaseActivity() {

    /**
     * Set in onCreate before requestTripLog runs, and like the other lateinit fields here it
     * throws if read earlier.
     */
    lateinit var binding: ActivityTripLogBinding
    lateinit var tripId: String
    lateinit var type: String
    lateinit var status: String
    /**
     * Holds every row of the last successful reply, sorted. The filters hide rows only while
     * drawing, so the status picker still offers the statuses of all rows.
     */
    val logList = ArrayList<LogModel>()
    // "yyyy-MM-dd" of the day to show, or null for every day.
    var filterDate: String? = null
    // The status to show, or null for every status.
    var filterStatus: String? = null

    companion object {
        /**
         * onCreate reads tripId and type with !!, so both must be present; a missing status only
         * leaves the footer empty.
         */
        fun start(activity: Activity, tripId: String, type: String, status: String) {
            val intent = Intent(activity, TripLog::class.java)
            intent.putExtra("tripId", tripId)
            // Kept as the caller gave it (TripDetails passes "Trip " with a trailing space);
            // LogModel reads the id key from it.
            intent.putExtra("type", type)
            intent.putExtra("status", status)
            activity.startActivity(intent)
        }
    }

    private val tripLogApiResponse = object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            Log.i("tripLog", "--->" + jsonFromNet)
            getMyProgressDialog()?.dismiss()
            // A body that is not JSON becomes an empty object, so optBoolean gives false and the
            // error branch shows the default message.
            val jsonObject = try { JSONObject(jsonFromNet) } catch (e: Exception) { JSONObject() }
            // JSONClient also delivers error bodies for codes of 400 and above, so both the 200
            // code and "success" true are needed.
            if (responseCode == 200 && jsonObject.optBoolean("success")) {
                val data = jsonObject.optJSONArray("data")
                // Cleared before refilling, so a second reply replaces the rows instead of adding
                // to them.
                logList.clear()
                // A missing "data" array counts as zero rows, and the loop body (with its data!!)
                // only runs when the array exists.
                for (i in 0 until (data?.length() ?: 0)) {
                    logList.add(LogModel().initWithJsonObject(data!!.getJSONObject(i), type))
                }
                // Newest first: "yyyy-MM-dd HH:mm:ss" sorts as text; the same second falls back
                // to the higher log id.
                logList.sortWith(compareByDescending<LogModel> { it.logDate }.thenByDescending { it.logId.toIntOrNull() ?: 0 })
                updateList()
            } else {
                // The server's "msg" is shown when present, otherwise the fixed text.
                showErrorMessage(jsonObject.optString("msg").ifEmpty { "Trip log can not load." })
            }
        }

        // No HTTP reply arrived; the list keeps whatever it showed before.
        override fun onFailure(failure: String) {
            getMyProgressDialog()?.dismiss()
            alert()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTripLogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Throws if the activity was started without these extras, that is, not through start().
        tripId = intent.getStringExtra("tripId")!!
        type = intent.getStringExtra("type")!!
        status = intent.getStringExtra("status") ?: ""

        binding.toolbar.title = "Trip Log - $tripId"
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        binding.footerTitle.text = "Current Status"
        binding.footerDescription.text = status
        binding.edit.setOnClickListener { filterDialog() }

        requestTripLog()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun requestTripLog() {
        // The server knows only "Trip" and "Contract Trip", so the trailing space is dropped here.
        val url = "https://api.example/backend/trip-log/mtriplogs?trip_id=" + tripId + "&type=" + Uri.encode(type.trim()) + "&api_type=new"
        Log.i("url", url)
        // Dismissed in both branches of tripLogApiResponse.
        getMyProgressDialog()?.show()
        JSONClient(this, tripLogApiResponse, JSONClient.RequestType.GET).executeAsync(url)
    }

    private fun updateList() {
        // Each call redraws from scratch, so applying a filter never stacks cells on old ones.
        binding.mainLayout.removeAllViews()
        for (log in logList) {
            // A day filter is a prefix match: "2024-05-03" keeps "2024-05-03 08:15:00" and drops
            // "2024-05-04 00:00:00".
            if (filterDate != null && !log.logDate.startsWith(filterDate!!)) continue
            // A status filter needs an exact, case-sensitive match.
            if (filterStatus != null && log.logStatus != filterStatus) continue
            binding.mainLayout.addView(logCell(log))
        }
    }

    private fun logCell(log: LogModel): View {
        val view = layoutInflater.inflate(R.layout.list_item_trip_detail, null)
        view.findViewById<TextView>(R.id.title)!!.text = log.logStatus
        // Server dates become display dates; text in any other form is shown as it came.
        view.findViewById<TextView>(R.id.description)!!.text = AppGlobal.getInstance().getDateFormat(log.logDate)
        return view
    }

    /**
     * Opens with both filters on "All"; Apply shows exactly what the dialog shows, so applying
     * without a choice clears the filters.
     */
    private fun filterDialog() {
        val dialogBinding = DialogLogFilterBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        // Both pending values start as null ("All"). Cancel drops them, and Apply copies them as
        // they stand.
        var pendingDate: String? = null
        var pendingStatus: String? = null

        dialogBinding.dateLl.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                pendingDate = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
                dialogBinding.date.text = pendingDate
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        dialogBinding.statusLl.setOnClickListener {
            // distinct keeps first appearance, so statuses are listed in newest-first order. With
            // no rows loaded the picker is empty.
            val statuses = logList.map { it.logStatus }.distinct().toTypedArray()
            AlertDialog.Builder(this)
                    .setTitle("Status")
                    .setItems(statuses) { _, which ->
                        pendingStatus = statuses[which]
                        dialogBinding.status.text = pendingStatus
                    }
                    .show()
        }
        dialogBinding.apply.setOnClickListener {
            filterDate = pendingDate
            filterStatus = pendingStatus
            updateList()
            dialog.dismiss()
        }
        dialogBinding.cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
