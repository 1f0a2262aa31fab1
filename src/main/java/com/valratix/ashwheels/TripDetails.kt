/*
 * Shows one trip from the local Realm store, moves its status one step at a time through a fixed
 * sequence of named states, and draws the trip's pickup and drop-off points and a driving route on
 * a map. onCreate loads the cached TripModel, renders it through updateList, and asks the server
 * for fresh detail, which tripDetailApiResponse writes back into Realm before rendering again. A
 * status click goes through setStatusApiCall, which either opens a photo or signature screen first
 * or calls setStatusRequest. setStatusRequest turns the current status into the next one, records
 * a TripLogModel entry, and sends it or, when offline, applies it locally. The shared tripLog
 * field ties each status or decline request to the response that later marks its sync status; map
 * work fills pickUps in onMapReady and the MapModel observer walks index across it to build
 * routeList and the polyline.
 */
package com.valratix.ashwheels

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.PolyUtil
import com.valratix.ashwheels.jsonListener.ApiUrls
import com.valratix.ashwheels.jsonListener.GetJSONListener
import com.valratix.ashwheels.jsonListener.JSONClient
import com.valratix.ashwheels.locations.GpsLocation
import com.valratix.ashwheels.model.MessageEvent
import com.valratix.ashwheels.model.ServiceModel
import com.valratix.ashwheels.model.TripLogModel
import com.valratix.ashwheels.model.TripModel
import com.valratix.ashwheels.model.mapRoute.StartLocation
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.repository.MapRepository
import com.valratix.ashwheels.util.AppGlobal
import com.valratix.ashwheels.util.DataPreference
import com.valratix.ashwheels.util.GPSTracker
import com.valratix.ashwheels.viewModel.map.MapModel
import com.valratix.ashwheels.viewModel.map.MapModelFactory
import com.valratix.ashwheels.widgets.TripCompleteDialog

import io.realm.Realm
import io.realm.RealmList

import java.net.HttpURLConnection
import java.net.URLEncoder
import java.util.Date
import java.util.TimeZone

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject

/**
 * Needs a "tripId" extra (see start) and a TripModel with that id already stored in the default
 * Realm; onCreate's !! calls throw without either. It implements OnMapReadyCallback so the map
 * fragment can hand over the GoogleMap, and OnClickListener for the recenter, zoom-out and close
 * controls.
 */
class TripDetails : BaseActivity(), OnMapReadyCallback, View.OnClickListener {

    /**
     * Set once in onCreate; used as the Realm query key and in every request URL.
     */
    lateinit var tripId: String
    private var currentLatLng: LatLng? = null
    /**
     * Opened when the activity is constructed; every read and write transaction in this class goes
     * through this one instance on the calling thread.
     */
    val realm: Realm = Realm.getDefaultInstance()
    /**
     * Replaced by the managed object returned from each copyToRealmOrUpdate; tripStatus,
     * loadingEnable, can_change and vehicle_type on it drive the button labels and the next-status
     * choice.
     */
    lateinit var trip: TripModel
    var bottomSheetTitle: TextView? = null
    var topLoadingText: TextView? = null
    var buttonSpinner: ProgressBar? = null
    var loadingData: ProgressBar? = null
    var loadingText: TextView? = null
    var accept: LinearLayout? = null
    lateinit var decline: Button
    lateinit var tripLogStatus: Button
    /**
     * Flips between 180 and 0 on each arrowClick, so the first click turns the arrow to 0 degrees.
     */
    private var rotationAngle = 180
    /**
     * Built on the first finishDialog call and reused afterwards.
     */
    var pickerDialog: TripCompleteDialog? = null
    /**
     * The entry last written by insertOrUpdateTripLog; updateTripLog changes the sync status of
     * this same object, so each response updates whichever entry was written most recently.
     */
    lateinit var tripLog: TripLogModel
    lateinit var mainLayout: LinearLayout
    lateinit var bottomLayout: LinearLayout
    lateinit var userId: String

    var bottomSheetLayout: LinearLayout? = null

    var currentLocation: Location? = null
    var currentUserLocation: LatLng? = null
    var gpsLocation: GpsLocation? = null
    private var handler: Handler? = null

    var pickUp: LatLng? = null
    /**
     * Created empty in onMapReady, then filled with every valid pickup coordinate followed by
     * every valid drop-off coordinate; index walks it one leg at a time.
     */
    var pickUps: ArrayList<LatLng>? = null

    var dropOff: LatLng? = null
    var dropOffs: ArrayList<LatLng>? = null

    lateinit var mapModel: MapModel
    var startingPoint: LatLng? = null
    var destination: LatLng? = null

    /**
     * Collects step start, decoded polyline and step end points from each direction response in
     * turn; cleared when the drawn polyline is removed. getCurrentLocation checks the driver
     * against it to detect leaving the route.
     */
    val routeList = ArrayList<LatLng>()
    var marker: Marker? = null
    var polyline: Polyline? = null
    private var mMap: GoogleMap? = null
    /**
     * Position in pickUps of the leg being planned; 0 means the leg starts at the current GPS fix
     * rather than at an earlier point.
     */
    var index: Int = 0
    var reCenterTextView: TextView? = null
    var zoomOutImageView: ImageView? = null
    var closeImageView: ImageView? = null
    var topBtnStatus: LinearLayout? = null

    var distanceTextView: TextView? = null
    var timeTextView: TextView? = null
    var distanceAndDurationLayout: LinearLayout? = null
    /**
     * When true, direction responses only refresh the time and distance labels and do not touch
     * the route.
     */
    var isHandlerCall: Boolean = false

    var isPickUpList = false
    /**
     * Becomes true once the driver comes within 30 m of the destination; the direction observer
     * then restarts location updates after drawing a new route.
     */
    var isRouteComplete = false

    /**
     * Metres per second taken from the first leg of the last direction response; showDistance
     * divides by it.
     */
    var speed: Double = 0.0


    /**
     * Wires up the screen in a fixed order: cached trip first, views next, then the network
     * refresh, then the sheet, map and direction observers. The cached data is shown at once, and
     * the server data replaces it when it arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_detail)

        // The !! throws when the activity was started without the "tripId" extra.
        tripId = intent.getStringExtra("tripId")!!

        // requestTripDetail, called below, puts userId in its URL, so a stored user is needed
        // before that call.
        val user = DataPreference.getInstance(applicationContext).getUser()
        if (user != null) {
            userId = user.id.toString()
        }

        // The VPN check comes first, and the location check runs only when no VPN is reported;
        // both only raise an alert, and the rest of onCreate still runs.
        if ( isVpnConnect(this)!=null && isVpnConnect(this) == true){
            alertBackScreen(this, "Please turn off your vpn.")
        }else if (!isLocationEnabled(this)){
            alertShowForPermission(this)
        }

        // The trip must already be in Realm under this id or the !! throws.
        trip = realm.where(TripModel::class.java).equalTo("tripId", tripId).findFirst()!!

        bottomSheetTitle = findViewById(R.id.tv_bottom_dialog_sheet_title)
        topLoadingText = findViewById(R.id.top_loading_text)
        bottomSheetLayout = findViewById(R.id.ll_bottom_sheet)
        buttonSpinner = findViewById(R.id.loading_spinner)
        loadingData = findViewById(R.id.loading_data)
        loadingText = findViewById(R.id.loading_text)
        accept = findViewById(R.id.btn_accept)
        decline = findViewById(R.id.btn_decline)
        tripLogStatus = findViewById(R.id.trip_log)
        mainLayout = findViewById(R.id.main_layout)
        bottomLayout = findViewById(R.id.bottom_layout)
        reCenterTextView = findViewById(R.id.recenterTextView)
        zoomOutImageView = findViewById(R.id.zoomOutImage)
        closeImageView = findViewById(R.id.closeImage)
        topBtnStatus = findViewById(R.id.top_btn_status)
        distanceTextView = findViewById(R.id.distanceTextView)
        timeTextView = findViewById(R.id.timeTextView)
        distanceAndDurationLayout = findViewById(R.id.mapDustDurLayout)

        reCenterTextView!!.setOnClickListener(this)
        zoomOutImageView!!.setOnClickListener(this)
        closeImageView!!.setOnClickListener(this)

        // Runs asynchronously; updateList below renders the cached record right away, and the
        // response calls updateList again with server data.
        requestTripDetail()

        bottomSheetTitle!!.text = "Trip Detail - $tripId"

        decline.setOnClickListener { declineDialog() }
        // The trip log screen opens only while connected; offline the click does nothing.
        tripLogStatus.setOnClickListener { if (NetworkConnectivity.getInstance().isConnected()) TripLog.start(this, tripId, "Trip ", trip.tripStatus) }
        // The bottom button and the top button both advance the status the same way.
        accept!!.setOnClickListener { setStatusApiCall() }
        topBtnStatus!!.setOnClickListener { setStatusApiCall() }

        updateList(trip)
        // gpsTracker is created only when location services are on; later reads use ?. and turn
        // into "null" text inside coordinate strings when it is absent.
        if (isLocationEnabled(this)) {
            gpsTracker = GPSTracker(this)
            gpsTracker?.location
        }
        val behavior = BottomSheetBehavior.from(bottomSheetLayout!!)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED

        // The top status button appears only while the sheet is collapsed and the trip has not
        // reached an ended status; any other sheet state hides it.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if ((trip.tripStatus == "Standby Ended") || (trip.tripStatus == "Arrived Accommodation")) {
                        topBtnStatus!!.visibility = View.GONE
                    } else {
                        topBtnStatus!!.visibility = View.VISIBLE
                    }
                } else {
                    topBtnStatus!!.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // onMapReady runs later, once the map is available; markers and pickUps depend on it.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Registers the direction, error and loading observers before any direction request can
        // post a result.
        getMapDirectionModel()
    }

    /**
     * Advances the trip only when can_change is exactly "Yes", because compareTo is
     * case-sensitive. Three statuses first open an evidence screen (side images for both loading
     * variants, a signature for OffBoarding); its result comes back through onActivityResult.
     * Every other status goes straight to setStatusRequest, which picks the next status itself.
     */
    private fun setStatusApiCall() {
        Log.i("", trip.can_change)
        if (trip.can_change.compareTo("Yes") == 0) {
            if (trip.tripStatus == "Loading Started") {
                SideImages.start(this, "Loading Completed", tripId, TripLogModel.TripType.Trip.ordinal, "")
            } else if (trip.tripStatus == "Off Loading Started") {
                SideImages.start(this, "Off Loading Completed", tripId, TripLogModel.TripType.Trip.ordinal, "")
            } else if (trip.tripStatus == "OffBoarding Started") {
                SignatureActivity.start(this, "OffBoarding Completed", tripId, TripLogModel.TripType.Trip.ordinal, "")
            } else {
                setStatusRequest(trip.tripStatus, tripId)
            }
        } else {
            showErrorMessage("you have no access to change trip status")
        }
    }

    /**
     * Turns the arrow and toggles the bottom sheet; any state other than expanded, such as
     * dragging or settling, is treated as collapsed and expands the sheet.
     */
    fun arrowClick(v: View?) {
        rotationAngle = if (rotationAngle == 180) 0 else 180
        findViewById<ImageView>(R.id.arrow).animate().rotation(rotationAngle.toFloat()).setDuration(300).start()
        val behavior = BottomSheetBehavior.from<LinearLayout>(bottomSheetLayout!!)
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Clears and rebuilds every row, so repeated calls after each refresh never duplicate rows. It
     * also hides both loading indicators, which ends any progress shown by a status request.
     */
    private fun updateList(trip: TripModel) {
        mainLayout.removeAllViews()
        // The !! throws if the formatter returns null for createdAt.
        val dateFormat = AppGlobal.getInstance().getDateFormat(trip.createdAt)
        mainLayout.addView(tripDetailCell("Start Date", dateFormat!!))
        // getServiceName returns an empty string for an unknown id, so the row then reads like "3
        // - ".
        mainLayout.addView(tripDetailCell("Service Type", trip.serviceType + " - " + getServiceName(trip.serviceType)))
        mainLayout.addView(tripDetailCell("Pickup Point", trip.pPointName))
        mainLayout.addView(tripDetailCell("Pickup Time", trip.estimatePickupTime))
        mainLayout.addView(tripDetailCell("Destination Point", trip.dPointName))
        mainLayout.addView(tripDetailCell("Destination Time", trip.estimateDropoffTime))
        mainLayout.addView(tripDetailCell("Plate Number", trip.plateNumber))
        mainLayout.addView(tripDetailCell("Client Name", trip.clientName))
        mainLayout.addView(tripDetailCell("Contact Person", trip.contactPerson))
        mainLayout.addView(tripDetailCell("Contact Number", trip.contactNumber))
        mainLayout.addView(tripDetailCell("Trip Status", trip.tripStatus))

        // Distance and duration rows appear only for the two ended statuses that this screen keeps
        // open.
        if ((trip.tripStatus == "Standby Ended") || (trip.tripStatus == "Arrived Accommodation")) {
            mainLayout.addView(tripDetailCell("Trip Duration", trip.tripDuration))
            mainLayout.addView(tripDetailCell("Driver Kms", trip.driverKms))
            mainLayout.addView(tripDetailCell("Waiting Kms", trip.waitingKms))
            mainLayout.addView(tripDetailCell("Total Kms", trip.totalKms))
        }

        bottomLayout.visibility = View.VISIBLE
        // Chooses the next-action label and, for finished or cancelled trips, opens the completion
        // dialog.
        setButtonText(trip.tripStatus)
        loadingData!!.visibility = View.GONE

        findViewById<View>(R.id.progres_indicator).visibility = View.GONE
    }

    /**
     * Asks for a decline reason in a dialog whose margins are raw pixel values; the dialog closes
     * only after declineTrip has been started with a non-empty reason.
     */
    private fun declineDialog() {
        val userInputText = EditText(this)
        val container = FrameLayout(this)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = 60
        params.rightMargin = 60
        params.topMargin = 30
        userInputText.layoutParams = params
        container.addView(userInputText)
        userInputText.hint = "Enter the reason for decline."
        userInputText.setTextColor(ContextCompat.getColor(applicationContext, R.color.text_primary))
        val builder = AlertDialog.Builder(this)
        // The empty handlers only create the buttons; getButton returns them only after show(),
        // which is why the real click handler is set afterwards.
        builder.setTitle("Reason").setPositiveButton("Decline") { dialog, which -> }.setNegativeButton("Cancel") { dialog, which -> }
        val dialog = builder.create()
        dialog.setView(container)
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.colorRed))
        // Replaces the default handler so the dialog stays open while the reason is empty
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val wantToCloseDialog: Boolean
            wantToCloseDialog = if (userInputText.length() > 0) {
                declineTrip(userInputText.text.toString())
                true
            } else {
                showErrorMessage("Please enter the reason")
                false
            }
            if (wantToCloseDialog) dialog.dismiss()
        }
    }

    /**
     * A RESULT_OK for request code 100, 1004 or 1005 refreshes the trip; any other code, or a
     * cancelled result, leaves the screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            updateStatusOnActivityResult()
        } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            Log.i("RESULT_OK Trip", "--->sideImages")
            updateStatusOnActivityResult()
        } else if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            Log.i("RESULT_OK Trip", "--->Signature")
            updateStatusOnActivityResult()
        }
    }

    /**
     * Shows the progress indicator, then refetches when online; offline it re-renders the Realm
     * copy after 300 ms. Either path ends in updateList, which hides the indicator again.
     */
    private fun updateStatusOnActivityResult() {
        findViewById<View>(R.id.progres_indicator).visibility = View.VISIBLE
        if (NetworkConnectivity.getInstance().isConnected()) {
            requestTripDetail()
        } else {
            val handler = Handler()
            handler.postDelayed({ updateList(trip) }, 300)
        }
    }

    /**
     * Builds one label and value row. The three kilometre rows are styled bold italic with a black
     * title, and a value equal to "null" in any letter case, such as "NULL", is shown as "N/A".
     */
    private fun tripDetailCell(name: String, detail: String): View {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.list_item_trip_detail, null)
        val title = view.findViewById<TextView>(R.id.title)
        val description = view.findViewById<TextView>(R.id.description)

        when (name) {
            "Total Kms", "Driver Kms", "Waiting Kms" -> {
                title.setTextColor(Color.BLACK)
                title.setTypeface(null, Typeface.BOLD_ITALIC)
                description.setTypeface(null, Typeface.BOLD_ITALIC)

            }
        }


        title.text = name
        description.text = if (detail.equals("null", ignoreCase = true)) "N/A" else detail
        return view
    }

    /**
     * Sets both button labels to the status the next click will request, mirroring the mapping in
     * setStatusRequest. Decline is hidden first and shown again only for Pending. Loading branches
     * need loadingEnable to be exactly "yes" or "no"; any other value keeps the old label. A
     * status not listed here changes nothing else.
     */
    private fun setButtonText(status: String) {
        decline.visibility = View.GONE
        when (status) {
            "Pending" -> {
                loadingText?.text = "Accept"
                topLoadingText?.text = "Accept"
                decline.visibility = View.VISIBLE
                tripLogStatus.visibility = View.GONE
            }
            "Accepted" -> {
                loadingText?.text = "Depart for Pick Up Point"
                topLoadingText?.text = "Depart for Pick Up Point"
            }
            "Depart for Pick Up Point" -> {
                loadingText?.text = "Arrived At Pick Up Point"
                topLoadingText?.text = "Arrived At Pick Up Point"
            }

            "Arrived At Pick Up Point" -> {
                // For "Loading Started" and "Off Loading Started" the label names the next status,
                // but setStatusApiCall sends the click to the side-image screen instead of
                // requesting it directly.
                if (trip.loadingEnable == "yes") {
                    loadingText?.text = "Loading Started"
                    topLoadingText?.text = "Loading Started"
                } else if (trip.loadingEnable == "no") {
                    loadingText?.text = "OnBoarding Started"
                    topLoadingText?.text = "OnBoarding Started"
                }
            }
            "Loading Started", "OnBoarding Started" -> {
                if (trip.loadingEnable == "yes") {
                    loadingText?.text = "Loading Completed"
                    topLoadingText?.text = "Loading Completed"
                } else if (trip.loadingEnable == "no") {
                    loadingText?.text = "OnBoarding Completed"
                    topLoadingText?.text = "OnBoarding Completed"
                }
            }
            "Loading Completed", "OnBoarding Completed" -> {
                loadingText?.text = "Depart for Destination"
                topLoadingText?.text = "Depart for Destination"
            }
            "Depart for Destination" -> {
                loadingText?.text = "Arrived At Destination"
                topLoadingText?.text = "Arrived At Destination"
            }
            "Arrived At Destination" -> {
                if (trip.loadingEnable == "yes") {
                    loadingText?.text = "Off Loading Started"
                    topLoadingText?.text = "Off Loading Started"
                } else if (trip.loadingEnable == "no") {
                    loadingText?.text = "OffBoarding Started"
                    topLoadingText?.text = "OffBoarding Started"
                }
            }

            "Off Loading Started", "OffBoarding Started" -> {
                if (trip.loadingEnable == "yes") {
                    loadingText?.text = "Off Loading Completed"
                    topLoadingText?.text = "Off Loading Completed"
                } else if (trip.loadingEnable == "no") {
                    loadingText?.text = "OffBoarding Completed"
                    topLoadingText?.text = "OffBoarding Completed"
                }
            }

            "Off Loading Completed", "OffBoarding Completed" -> {
                loadingText?.text = "Trip Completed"
                topLoadingText?.text = "Trip Completed"
            }
            "Trip Completed" -> {
                bottomLayout.visibility = View.GONE
                finishDialog()
            }
            "Standby" -> {
                loadingText?.text = "Standby Ended"
                topLoadingText?.text = "Standby Ended"
            }
            "Standby Ended", "Arrived Accommodation" -> {
                bottomLayout.visibility = View.VISIBLE
                accept?.visibility = View.GONE
                topBtnStatus?.visibility = View.GONE
            }
            "Empty Return" -> {
                loadingText?.text = "Arrived Accommodation"
                topLoadingText?.text = "Arrived Accommodation"
            }
            "Cancelled", "Waiting & Cancelled" -> {
                bottomLayout.visibility = View.GONE
                finishDialog()
            }
        }
    }

    /**
     * Creates the completion dialog once and shows it only if it is not already showing, because
     * setButtonText runs again after every refresh. Each choice passes a status as the current
     * one, so setStatusRequest maps "Standby" to a request for "Standby Ended" and "Empty Return"
     * to a request for "Arrived Accommodation".
     */
    private fun finishDialog() {
        if (pickerDialog == null) {
            pickerDialog = TripCompleteDialog(this)
            pickerDialog!!.setCancelable(true)
            pickerDialog!!.setOnClickedListener(object : TripCompleteDialog.CallBack {
                override fun standBy() {
                    setStatusRequest("Standby", tripId)
                    pickerDialog!!.dismiss()
                }

                override fun emptyReturn() {
                    setStatusRequest("Empty Return", tripId)
                    pickerDialog!!.dismiss()
                }
            })
        }
        if (!pickerDialog!!.isShowing()) {
            pickerDialog!!.show()
        }
    }

    /**
     * Disables the accept button exactly while the spinner is visible.
     */
    private fun setButtonSpinner(spinnerVisibility: Int) {
        buttonSpinner!!.visibility = spinnerVisibility
        accept!!.isEnabled = spinnerVisibility != View.VISIBLE
    }

    /**
     * Sends the decline with its reason. The reason is form-encoded as UTF-8, where a space
     * becomes "+", and the status goes through Uri.encode, where a space becomes "%20". A Declined
     * log is written as in progress before the request, and declineApiResponse then marks that
     * same entry.
     */
    private fun declineTrip(decline: String) {
        val encodedReason = URLEncoder.encode(decline, "UTF-8")
        myProgressDialog!!.show()
        val client = JSONClient(this, declineApiResponse, JSONClient.RequestType.GET)

        val encodeStatus = Uri.encode("Declined")
        val url: String = ApiUrls.tripDeclineURL(tripId, encodeStatus, encodedReason)

        insertOrUpdateTripLog(trip.tripId, "Declined", decline, TripLogModel.SyncStatus.Progress.ordinal)
        client.executeAsync(url)
    }

    /**
     * Only HTTP 200 marks the log complete and closes the screen; any other code or a failure
     * marks it failed and keeps the screen open.
     */
    private val declineApiResponse: GetJSONListener = object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            myProgressDialog!!.hide()
            if (responseCode == HttpURLConnection.HTTP_OK) {
                updateTripLog(TripLogModel.SyncStatus.Complete.ordinal)
                finish()
            } else {
                showErrorMessage("Something went wrong")
                updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
            }
        }

        override fun onFailure(failure: String) {
            showErrorMessage(failure)
            updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
            myProgressDialog!!.hide()
        }
    }

    /**
     * The result goes to tripDetailApiResponse; userId must already be set.
     */
    private fun requestTripDetail() {
        val client = JSONClient(this, tripDetailApiResponse, JSONClient.RequestType.GET)
        val url = "https://www.trips-backend.example/backend/trips/tripsdetail?id=$tripId&user_id=$userId&api_type=new"
        client.executeAsync(url)
        Log.i("url", url)
    }

    /**
     * status is the trip's current status; the when picks the next one and builds its URL. For
     * example, "Accepted" gives a URL with "Depart%20for%20Pick%20Up%20Point". Both branches of
     * each vehicle_type check give the same URL. The two completed unloading statuses open
     * TripComplete and return before any log or request is made.
     */
    private fun setStatusRequest(status: String, tripId: String) {
        Log.i("status", "--->$status")
        var url = ""
        val client = JSONClient(this, tripStatusApiResponse, JSONClient.RequestType.GET)
        when (status) {
            "Pending" -> {
                val encodeStatus = Uri.encode("Accepted")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
            }
            "Accepted" -> {
                val encodeStatus = Uri.encode("Depart for Pick Up Point")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
            }
            "Depart for Pick Up Point" -> {
                val encodeStatus = Uri.encode("Arrived At Pick Up Point")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
                Log.i("arrivedAtPickUpPoint", url)
            }

            "Arrived At Pick Up Point" -> {
                if(trip.vehicle_type.compareTo("0")==0){
                    if (trip.loadingEnable == "yes") {
                        val encodeStatus = Uri.encode("Loading Started")
                        url = ApiUrls.tripStatusURL(tripId, encodeStatus)
                    } else if (trip.loadingEnable == "no") {
                        val encodeStatus = Uri.encode("OnBoarding Started")
                        url = ApiUrls.tripStatusURL(tripId, encodeStatus)
                    }
                }else{
                    if (trip.loadingEnable == "yes") {
                        val encodeStatus = Uri.encode("Loading Started")
                        url = ApiUrls.tripStatusURL(tripId, encodeStatus)
                    } else if (trip.loadingEnable == "no") {
                        val encodeStatus = Uri.encode("OnBoarding Started")
                        url = ApiUrls.tripStatusURL(tripId, encodeStatus)
                    }
                }
            }
            "Loading Started" -> {
                val encodeStatus = Uri.encode("Loading Completed")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
            }
            "Loading Completed", "OnBoarding Completed" -> {
                val encodeStatus = Uri.encode("Depart for Destination")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
            }
            "Depart for Destination" -> {
                val encodeStatus = Uri.encode("Arrived At Destination")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
                Log.i("arrivedAtDestination", url)
            }
            "Arrived At Destination" -> {
                if(trip.vehicle_type.compareTo("0")==0){
                    if (trip.loadingEnable == "yes") {
                        val encodeStatus = Uri.encode("Off Loading Started")
                        url = ApiUrls.tripStatusURL(tripId, encodeStatus)
                    } else if (trip.loadingEnable == "no") {
                        val encodeStatus = Uri.encode("OffBoarding Started")
                        url = ApiUrls.tripStatusURL(tripId, encodeStatus)
                    }
                }else{
                    if (trip.loadingEnable == "yes") {
                        val encodeStatus = Uri.encode("Off Loading Started")
                        url = ApiUrls.tripStatusURL(tripId, encodeStatus)
                    } else if (trip.loadingEnable == "no") {
                        val encodeStatus = Uri.encode("OffBoarding Started")
                        url = ApiUrls.tripStatusURL(tripId, encodeStatus)
                    }
                }
            }
            "Off Loading Started" -> {
                val encodeStatus = Uri.encode("Off Loading Completed")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
            }
            "OnBoarding Started" -> {
                val encodeStatus = Uri.encode("OnBoarding Completed")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
            }
            "OffBoarding Started" -> {
                val encodeStatus = Uri.encode("OffBoarding Completed")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
            }
            "OffBoarding Completed" -> {
                TripComplete.start(this, tripId, TripLogModel.TripType.Trip.ordinal, "")
                return
            }
            "Off Loading Completed" -> {
                TripComplete.start(this, tripId, TripLogModel.TripType.Trip.ordinal, "")
                return
            }
            "Standby" -> {
                val encodeStatus = Uri.encode("Standby Ended")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
            }
            "Empty Return" -> {
                val encodeStatus = Uri.encode("Arrived Accommodation")
                url = ApiUrls.tripStatusURL(tripId, encodeStatus)
            }
        }

        // A status the when above turns into no URL (an ended trip, or a loading flag neither "yes"
        // nor "no") has no next status to send.
        if (url.isEmpty()) return
        // The third segment of the URL holds the encoded new status
        val listUrl = url.split("status=", "&").toTypedArray()
        // The decoded new status becomes the log entry's status, which is also the key
        // insertOrUpdateTripLog uses to find an earlier entry.
        insertOrUpdateTripLog(trip.tripId, Uri.decode(listUrl[2]), "", TripLogModel.SyncStatus.Progress.ordinal)

        // updateList hides this indicator again after the refresh or the offline update.
        findViewById<View>(R.id.progres_indicator).visibility = View.VISIBLE
        if (NetworkConnectivity.getInstance().isConnected()) {
            // Only the two arrival statuses carry the current position, appended as
            // "&coordinates=lat,lng"; with no gpsTracker the value becomes "null,null".
            if ((Uri.decode(listUrl[2]) == "Arrived At Pick Up Point") || (Uri.decode(listUrl[2]) == "Arrived At Destination")) {
                url = "$url&coordinates=${gpsTracker?.latitude},${gpsTracker?.longitude}"
                client.executeAsync(url)
            } else {
                client.executeAsync(url)
            }
        } else {
            // Offline, the new status is written straight into Realm and shown after a one-second
            // delay; the log entry keeps its in-progress sync status.
            realm.beginTransaction()
            trip.tripStatus = Uri.decode(listUrl[2])
            trip = realm.copyToRealmOrUpdate(trip)
            realm.commitTransaction()
            val handler = Handler()
            handler.postDelayed({ updateList(trip) }, 1000)
        }
    }

    /**
     * On HTTP 200 takes the first element of the "data" array and re-queries the managed trip. It
     * then applies the JSON fields inside a write transaction, as Realm requires for changes to
     * managed objects, and re-renders. Other codes and failures leave the screen unchanged.
     */
    private val tripDetailApiResponse: GetJSONListener = object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            Log.i("tripDetail", "--->$jsonFromNet")
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val data = JSONObject(jsonFromNet).optJSONArray("data")
                val jsonObject = data.getJSONObject(0)

                val trip: TripModel = realm.where(TripModel::class.java).equalTo("tripId", tripId).findFirst()!!

                realm.beginTransaction()
                this@TripDetails.trip = trip
                this@TripDetails.trip.initWithJsonObject(jsonObject, true)
                this@TripDetails.trip = realm.copyToRealmOrUpdate(this@TripDetails.trip)
                realm.commitTransaction()
                updateList(this@TripDetails.trip)
            }
        }

        override fun onFailure(failure: String) {

        }
    }

    /**
     * A status change counts only when the code is HTTP 200 and "success" is true; optBoolean
     * treats a missing key as false. Success refetches the detail so the label moves on and marks
     * the log complete, while every other outcome marks it failed.
     */
    private val tripStatusApiResponse: GetJSONListener = object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            Log.i("tripStatusApiResponse", "--->$jsonFromNet")
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val json = JSONObject(jsonFromNet)
                if (json.optBoolean("success")) {
                    requestTripDetail()
                    updateTripLog(TripLogModel.SyncStatus.Complete.ordinal)
                } else {
                    updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
                }
            } else {
                updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
            }
        }

        override fun onFailure(failure: String) {
            // Also hides the loading bar, because no refetch will follow to hide it.
            AppGlobal.getInstance().Toast(this@TripDetails, failure)
            loadingData!!.visibility = View.GONE
            updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
        }
    }

    /**
     * Scans every stored service in order and returns the name of the first whose id, as a string,
     * equals s, or an empty string when none matches.
     */
    private fun getServiceName(s: String): String {
        val arrayList = ArrayList<ServiceModel>()
        arrayList.addAll(realm.where(ServiceModel::class.java).findAll())
        for (serviceModel in arrayList) {
            if (serviceModel.getServiceId().toString() == s) {
                return serviceModel.getServiceName()
            }
        }
        return ""
    }

    /**
     * Reuses the log for this trip and status when one exists, so retrying the same status updates
     * that entry rather than adding another. When none exists, the !! throws and the catch builds
     * a new entry with a fresh UUID and "lat,lng" text from gpsTracker. Both paths open the
     * transaction before the shared copy and commit. Timestamps use the current Date plus a Joda
     * time fixed to the GMT+3 zone.
     */
    private fun insertOrUpdateTripLog(tripId: String, status: String, comment: String, syncStatus: Int) {
        val existingLog = realm.where(TripLogModel::class.java).equalTo("tripId", tripId).and().equalTo("status", status).findFirst()
        try {
            tripLog = existingLog!!
            realm.beginTransaction()
            tripLog.updateWithObject(
                    tripId, status, Date(), comment, RealmList<String>(), syncStatus,
                    DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString()
            )
        } catch (e: Exception) {
            tripLog = TripLogModel()
            tripLog.initWithObject(
                    AppGlobal.getInstance().getUUID()!!, tripId, status, Date(), comment, RealmList<String>(), syncStatus,
                    TripLogModel.TripType.Trip.ordinal, "", "${gpsTracker?.latitude},${gpsTracker?.longitude}",
                    DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString()
            )
            realm.beginTransaction()
        }
        tripLog = realm.copyToRealmOrUpdate(tripLog)
        realm.commitTransaction()
    }

    /**
     * Saves a new sync status on the entry from the last insertOrUpdateTripLog call.
     */
    private fun updateTripLog(syncStatus: Int) {
        realm.beginTransaction()
        tripLog.syncStatus = syncStatus
        realm.copyToRealmOrUpdate(tripLog)!!
        realm.commitTransaction()
    }

    /**
     * The first non-null fix stores the location and starts planning the route. Each later fix
     * replaces currentLocation, moves the position marker, checks arrival and route deviation, and
     * turns the camera to the fix's bearing.
     */
    private fun startGpsLocation() {
        gpsLocation = GpsLocation(this)
        gpsLocation!!.setOnLocationListener { location ->
            if (currentLocation == null && location != null) {
                currentLocation = location
                setPinAndCallDirectionApi(location)
            } else if (currentLocation != null) {
                currentLocation = location
                getCurrentLocation(location)
                setCameraPosition(location)
            }
        }
        gpsLocation?.startContinueLocationUpdates()
    }

    /**
     * Releases GPS updates, the route line and map contents after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        gpsLocation?.stopLocationUpdates()
        currentLocation = null
        if (polyline != null) {
            polyline!!.remove()
            polyline = null
            routeList.clear()
        }
        handler = null
        mMap?.clear()

    }

    /**
     * Repeats the back cleanup and also resets index, so route planning would start again from the
     * current location.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        gpsLocation?.stopLocationUpdates()
        currentLocation = null
        if (polyline != null) {
            polyline!!.remove()
            polyline = null
            routeList.clear()
        }
        handler = null
        index = 0
        mMap?.clear()
    }

    private fun setPinAndCallDirectionApi(location: Location?) {
        if (location != null) {
            setStartDestinationPoint()
        }
    }

    /**
     * Plans one leg: from the current fix to pickUps[0] when index is 0, otherwise from
     * pickUps[index - 1] to pickUps[index]. For pickUps [A, B, C] and index 2, the leg is B to C.
     * It needs pickUps from onMapReady, and currentLocation when index is 0.
     */
    private fun setStartDestinationPoint() {
        if (pickUps!!.size > 0) {
            startingPoint = if (index == 0) {
                LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
            } else {
                pickUps!![index - 1]
            }
            destination = pickUps!![index]
            getDirectionCall()
        }
    }

    private fun getDirectionCall() {
    }

    private fun setPickupDropOffListAndPins() {
        if (trip.pickUpPointList !== null && trip.pickUpPointList.size > 0) {
            for (i in trip.pickUpPointList.indices) {
                if (trip.pickUpPointList.get(i)!!.getCoordinates().length > 0) {
                    if (trip.pickUpPointList.get(i)!!.getCoordinates().equals("0.0,0.0")) {
                    } else if (trip.pickUpPointList.get(i)!!.getCoordinates().equals("null")) {
                    } else {
                        val coordinates = trip.pickUpPointList.get(i)!!.getCoordinates().split(",")
                        val latLng = LatLng(coordinates[0].toDouble(), coordinates[1].toDouble())
                        mMap?.addMarker(
                            MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pick))
                                .position(latLng)
                                .title("PickUp :" + trip.pickUpPointList.get(i)?.getPickUpPointAddress())
                        )
                        isPickUpList = true
                        pickUps?.add(latLng);
                    }
                }
            }
        }

        if (trip.dropOfPointList !== null && trip.dropOfPointList.size > 0) {

            for (i in 0 until trip.dropOfPointList.size) {
                if (trip.dropOfPointList.get(i)!!.coordinates.length > 0) {
                    if (trip.dropOfPointList.get(i)!!.coordinates.equals("0.0,0.0")) {
                    } else if (trip.dropOfPointList.get(i)!!.coordinates.equals("null")) {
                    } else {
                        val coordinates = trip.dropOfPointList.get(i)!!.coordinates.split(",")
                        val latLng = LatLng(coordinates[0].toDouble(), coordinates[1].toDouble())
                        mMap?.addMarker(
                            MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_drop))
                                .position(latLng)
                                .title("DropOff :" + trip.dropOfPointList.get(i)?.dropPointAddress)
                        )
                        pickUps?.add(latLng);
                    }
                }
            }
        }

    }

    /**
     * Events are received only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; the !! requires every posted MessageEvent to carry a message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?) {
        if (event != null) alertBackScreen(this, event.message!!)
    }

    /**
     * Keeps the current target, zoom and tilt and changes only the bearing, so the map turns with
     * the direction of travel; mMap must already be set.
     */
    private fun setCameraPosition(location: Location) {
        val position = CameraPosition.builder(mMap!!.cameraPosition).bearing(location.bearing).build()
        mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(position))
    }

    /**
     * Zoom 17 is the maximum preference set in onMapReady.
     */
    private fun setCameraZoom(location: Location) {
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 17f)
        mMap?.moveCamera(cameraUpdate)
    }

    /**
     * Does nothing while offline, which leaves mMap unset and pickUps null. When online it adds
     * the markers before the permission check, so they appear even if neither location permission
     * is granted; only the UI settings and the zoom range of 5 to 17 depend on permission.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        if (NetworkConnectivity.getInstance().isConnected()) {
            mMap = googleMap
            pickUps = ArrayList()
            dropOffs = ArrayList()
            setPickupDropOffListAndPins()
            if (trip.tripStatus.compareTo("Standby Ended") == 0 || trip.tripStatus.compareTo("Arrived Accommodation") == 0) {
                distanceAndDurationLayout!!.visibility = View.GONE

            }
            mMap?.isTrafficEnabled = true
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            mMap?.isMyLocationEnabled = false
            val uiSettings = mMap?.uiSettings
            uiSettings?.isZoomControlsEnabled = true
            mMap?.setMinZoomPreference(5f)
            mMap?.setMaxZoomPreference(17f)
        }
    }

    /**
     * Works from currentLocation, which the caller has just set to the same fix. Within 30 m of
     * the current destination it stops updates and announces arrival. Otherwise it moves the
     * position marker and tests the fix against routeList with a 50 m geodesic tolerance. A fix 40
     * m from the destination and 60 m off the line clears the route and plans again from index 0.
     */
    private fun getCurrentLocation(location: Location) {

        if (currentLocation != null && destination != null) {
            currentLatLng = LatLng(currentLocation!!.latitude, currentLocation!!.longitude)

            val startPoint = Location("locationA")
            startPoint.latitude = currentLatLng!!.latitude
            startPoint.longitude = currentLatLng!!.longitude

            val endPoint = Location("locationB")
            endPoint.latitude = destination!!.latitude
            endPoint.longitude = destination!!.longitude



            if (startPoint.distanceTo(endPoint) < 30) {
                gpsLocation?.stopLocationUpdates()
                isRouteComplete = true
                alertShowMessage(this)
            } else {
                isRouteComplete = false
                marker?.remove()
                marker = mMap?.addMarker(
                    MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.point)).position(currentLatLng!!)
                        .title("Your current point.")
                )
                val isPointOnLine = PolyUtil.isLocationOnPath(currentLatLng, routeList, true, 50.0)
                if (!isPointOnLine && polyline != null) {
                    polyline!!.remove()
                    polyline = null
                    routeList.clear()
                    index = 0
                    handler = null
                    isHandlerCall = false
                    setStartDestinationPoint()
                }
            }

        }
    }

    /**
     * Above 1000 m shows kilometres with one decimal, so 2350 m gives "2.4km"; otherwise metres,
     * so 850 gives "850.0m". Time is distance divided by speed in seconds, and %.0f rounds each
     * part. At speed 10, 2350 m is 235 s, which gives hours 0.07, minutes 3.92 and seconds 55,
     * shown as "0h 4m 55s ". A speed of 0.0 makes the quotient Infinity. The format follows the
     * default locale's decimal separator.
     */
    private fun showDistance(meterDistance: Float) {

        if (meterDistance > 1000) {

            val distKM: Double = meterDistance.toDouble() / 1000

            val km = String.format("%.1f", (distKM))

            distanceTextView?.text = "${km}km"
        } else {
            val metres = String.format("%.1f", (meterDistance.toDouble()))

            distanceTextView?.text = "${metres}m"
        }

        val travelSeconds = meterDistance/speed

        val hours: Double = travelSeconds / 3600

        val minutes: Double = travelSeconds % 3600 / 60

        val seconds: Double = travelSeconds % 60


        val timeCal = "${(String.format("%.0f", hours))}h ${
            (String.format(
                "%.0f",
                minutes
            ))
        }m ${
            (String.format(
                "%.0f",
                (seconds)
            ))
        }s "
        timeTextView?.text = timeCal
    }


    /**
     * Recentring needs both a connection and a known fix; zoom-out steps one level from the
     * current camera and needs a connection and a ready map.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.recenterTextView -> {
                if (NetworkConnectivity.getInstance().isConnected()) {
                    if (currentLocation != null) {
                        setCameraZoom(currentLocation!!)
                    }

                }

            }
            R.id.zoomOutImage -> {
                if (NetworkConnectivity.getInstance().isConnected() && mMap != null) {
                    val cameraPosition = mMap?.cameraPosition
                    val zoomLevel = CameraPosition.Builder(cameraPosition!!).zoom(cameraPosition.zoom - 1).build()
                    mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(zoomLevel))
                }
            }
            R.id.closeImage -> {
                finish()
            }
        }
    }

    /**
     * Creates the lifecycle-bound MapModel and observes its direction, error and loading results.
     * Each direction response either refreshes the labels, when isHandlerCall is set, or appends
     * the leg's points to routeList and moves index on. With pickUps [A, B], the first response
     * raises index to 1 and plans A to B; the second raises it to 2 and draws all collected points
     * as one polyline.
     */
    private fun getMapDirectionModel() {
        val repository = MapRepository()
        val factory = MapModelFactory(repository);
        mapModel = ViewModelProvider(this, factory).get(MapModel::class.java)
        mapModel.directionResponse.observe(this,
            { response ->


                Log.d("TAG", response.toString())

                Log.i(TAG, "inside on success" + response.routes.size)

                // Label mode reads the first route and leg without the size check used below.
                if(isHandlerCall){
                    val duration = response.routes[0].legs[0].duration
                    val distance = response.routes[0].legs[0].distance
                    timeTextView?.setText(duration.text)
                    distanceTextView?.setText(distance.text)
                }else{

                    val mapDirectionResponse = response

                    if (handler != null) {
                        handler = null
                    }

                    if (mapDirectionResponse.routes.size > 0) {
                        var duration = mapDirectionResponse.routes.get(0).legs.get(0).duration;
                        val distance = mapDirectionResponse.routes.get(0).legs.get(0).distance

                        // Speed is the leg's distance value divided by its duration value,
                        // converted to Double.
                        speed = (distance.value/duration.value).toDouble()

                        Log.i(TAG, "Legs length : " + mapDirectionResponse.routes[0].legs.size)
                        if (mapDirectionResponse.routes.get(0).legs.size > 0) {
                            val steps = mapDirectionResponse.routes.get(0).legs.get(0).steps
                            Log.i(TAG, "Steps size :" + steps.size)
                            for (j in steps.indices) {
                                val step = steps[j]
                                val startLocation: StartLocation = step.start_location
                                routeList.add(LatLng(startLocation.lat, startLocation.lng))
                                Log.i(TAG, "Start Location :" + startLocation.lat + ", " + startLocation.lng)
                                val points: List<LatLng> = PolyUtil.decode(step.polyline.points)
                                routeList.addAll(points)
                                val endLocation: StartLocation = step.end_location
                                routeList.add(LatLng(endLocation.lat, endLocation.lng))
                                Log.i(TAG, "End Location :" + endLocation.lat + ", " + endLocation.lng)
                            }
                        }
                    }
                    Log.i(TAG, "routelist size : " + routeList.size)
                    // The size test covers all points collected so far, not only this response's,
                    // so an empty response after earlier legs still moves index on.
                    if (routeList.size > 0) {
                        index++
                        if (pickUps!!.size > 0) {
                            if (index < pickUps!!.size) {
                                setStartDestinationPoint()
                            } else {
                                val polylineOptions: PolylineOptions =
                                    PolylineOptions().width(25F).color(getColor(R.color.route_color))
                                polylineOptions.geodesic(true)
                                for (i in routeList.indices) {
                                    polylineOptions.add(routeList[i])
                                }
                                if (currentLocation != null) {
                                    setCameraZoom(currentLocation!!)
                                }
                                polyline = mMap?.addPolyline(polylineOptions)
                                // Resumes location tracking stopped at an earlier arrival, once a
                                // new route is on the map.
                                if (isRouteComplete) {
                                    gpsLocation?.startContinueLocationUpdates()
                                } else {
                                    isRouteComplete = false
                                }
                            }
                        }
                    }

                }
            })

        mapModel.errorMessage.observe(this, { message: String -> showErrorMessage(message) })

        // Shows the loading bar while the model reports a request in progress.
        mapModel.loading.observe(this, { isLoading ->
            findViewById<View>(R.id.loading_data).visibility = if (isLoading) View.VISIBLE else View.GONE
        })
    }

    /**
     * Starts the route from the current fix; without a fix nothing is requested.
     */
    private fun getDistanceAndDuration() {
        if (currentLocation != null) {
            startingPoint = LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
            getDirectionCall()
        }

    }

    /**
     * Arrival notice that can be closed only with its OK button.
     */
    fun alertShowMessage(context: Context) {
        val alert: AlertDialog.Builder = AlertDialog.Builder(context)
        alert.setTitle("Alert")
        alert.setCancelable(false)
        alert.setMessage("You are on your destination")
        alert.setPositiveButton("ok") { dialog: DialogInterface, which: Int -> }

        alert.create().show()
    }


    companion object {
        private const val TAG = "TripDetail"
        /**
         * Supplies the "tripId" extra that onCreate reads with !!.
         */
        fun start(activity: Activity, tripId: String) {
            val starter = Intent(activity, TripDetails::class.java)
            starter.putExtra("tripId", tripId)
            activity.startActivity(starter)
        }
    }
}
