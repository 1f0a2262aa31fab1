/*
 * Shows the details of one trip. start() passes a trip id and type as intent extras, and onCreate
 * reads them, sets the titles, sends an asynchronous GET request and expands the bottom sheet. The
 * listener turns the first element of the response's "data" array into a TripModel. updateList
 * then rebuilds mainLayout with one label/value row per field and hides the spinner and bottom
 * layout. arrowClick switches the sheet between expanded and collapsed while rotating an arrow
 * image.
 */
package com.valratix.ashwheels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.model.TripModel
import com.valratix.ashwheels.util.AppGlobal
import org.json.JSONObject

class OvertimeDetail : BaseActivity() {

    var toolbar: Toolbar? = null
    var loadingText: TextView? = null
    var accept: LinearLayout? = null
    var bottomSheetTitle: TextView? = null
    var loadingData: ProgressBar? = null
    var bottomSheetLayout: LinearLayout? = null
    private var mMap: GoogleMap? = null

    companion object {
        /**
         * Both extras are required, because onCreate asserts non-null on each, so a missing extra
         * throws there.
         */
        fun start(activity: Activity, tripId: String, tripType: String) {
            val intent = Intent(activity, OvertimeDetail::class.java)
            intent.putExtra("tripId", tripId)
            intent.putExtra("tripType", tripType)
            activity.startActivity(intent)
        }
    }

    lateinit var tripId: String
    lateinit var bottomLayout: LinearLayout
    lateinit var mainLayout: LinearLayout
    lateinit var tripType: String
    lateinit var trip: TripModel
    /**
     * Holds the arrow's target rotation in degrees. It starts at 180 to match the sheet being
     * expanded in onCreate, and each arrowClick flips it between 180 and 0.
     */
    private var rotationAngle = 180

    //api response for trip detail
    private val tripDetailApiResponse = object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            Log.i("tripDetail", "--->" + jsonFromNet)
            // Only a 200 response is parsed; any other code leaves the spinner and layout as they
            // are.
            if (responseCode == 200) {
                // Only the first trip object in the "data" array is used, and any further elements
                // are ignored.
                val jsonObject = JSONObject(jsonFromNet).optJSONArray("data").getJSONObject(0)
                trip = TripModel()
                trip.initWithJsonObject(jsonObject, false)
                updateList(trip)
            }
        }

        override fun onFailure(failure: String) {
            AppGlobal.getInstance().Toast(this@OvertimeDetail, failure)
            // On failure the spinner is hidden and mainLayout gets no rows.
            loadingData!!.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_detail)
        toolbar = findViewById(R.id.toolbar)
        tripId = intent.getStringExtra("tripId")!!
        tripType = intent.getStringExtra("tripType")!!
        toolbar?.title = "OverTime Detail - $tripId"

        bottomSheetTitle = findViewById(R.id.tv_bottom_dialog_sheet_title)
        loadingText = findViewById(R.id.loading_text)
        loadingData = findViewById(R.id.loading_data)
        accept = findViewById(R.id.btn_accept)
        mainLayout = findViewById(R.id.main_layout)
        bottomLayout = findViewById(R.id.bottom_layout)

        bottomSheetLayout = findViewById(R.id.ll_bottom_sheet)
        bottomSheetTitle!!.text = "Trip Detail - $tripId"

        //get Tripdetail
        requestTripDetail()

        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout!!)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // toggles the bottom sheet between expanded and collapsed, rotating the arrow
    fun arrowClick(v: View) {
        if (rotationAngle == 180) {
            rotationAngle = 0
        } else {
            rotationAngle = 180
        }
        findViewById<ImageView>(R.id.arrow).animate().rotation(rotationAngle.toFloat()).setDuration(300).start()
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout!!)
        // Any state other than expanded, such as collapsed, dragging or settling, leads to
        // expanding.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun updateList(trip: TripModel) {
        // Clearing first means a second response replaces the rows instead of appending to them.
        mainLayout.removeAllViews()
            // The formatted date is asserted non-null, so a null result from getDateFormat throws
            // here.
            mainLayout.addView(tripDetailCell("Start Date", AppGlobal.getInstance().getDateFormat(trip.createdAt)!!))
            mainLayout.addView(tripDetailCell("Service Name", trip.serviceName))
            mainLayout.addView(tripDetailCell("Pickup Point", trip.pPointName))
            mainLayout.addView(tripDetailCell("Pickup Time", trip.estimatePickupTime))
            mainLayout.addView(tripDetailCell("Destination Point", trip.dPointName))
            mainLayout.addView(tripDetailCell("Destination Time", trip.estimateDropoffTime))
            mainLayout.addView(tripDetailCell("Plate Number", trip.plateNumber))
            mainLayout.addView(tripDetailCell("Client Name", trip.clientName))
            mainLayout.addView(tripDetailCell("Contact Person", trip.contactPerson))
            mainLayout.addView(tripDetailCell("Contact Number", trip.contactNumber))
            mainLayout.addView(tripDetailCell("Trip Status", trip.tripStatus))

        // The three distance rows appear only for these two exact status strings, and the match is
        // case-sensitive.
        if (trip.tripStatus == "Standby Ended" || trip.tripStatus == "Arrived Accommodation") {
            mainLayout.addView(tripDetailCell("Driver Kms", trip.driverKms))
            mainLayout.addView(tripDetailCell("Waiting Kms", trip.waitingKms))
            mainLayout.addView(tripDetailCell("Total Kms", trip.totalKms))
        }

        loadingData!!.visibility = View.GONE
        bottomLayout.visibility = View.GONE


    }

    private fun tripDetailCell(name: String, detail: String): View {
        // Each call inflates a new row from list_item_trip_detail with no parent, and
        // mainLayout.addView attaches it.
        val view = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.list_item_trip_detail, null)
        val title = view.findViewById<TextView>(R.id.title)
        val description = view.findViewById<TextView>(R.id.description)
        title.setText(name)
        // A value equal to "null" in any letter case, e.g. "NULL", is shown as "N/A", while an
        // empty string is shown as it is.
        description.text = if (detail.equals("null", true)) "N/A" else detail
        return view
    }

    private fun requestTripDetail() {
        val type: String
        // Only the exact string "Contract Trip" selects "contract_trips"; any other tripType falls
        // back to "trips".
        if (tripType == "Contract Trip") {
            type = "contract_trips"
        }
        else {
            type = "trips"
        }
        // tripId and type are placed into the query string as they are, without URL encoding.
        val URL = "https://www.backend-host.example/backend/trips/tripsdetail?id=$tripId&type=$type&api_type=new"
        val client = JSONClient(this, tripDetailApiResponse, JSONClient.RequestType.GET)
        // executeAsync returns before the reply arrives, so the URL is logged while the request is
        // still pending.
        client.executeAsync(URL)
        Log.i("url", URL)
    }

}
