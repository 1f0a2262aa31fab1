/*
 * Shows one contract trip, loaded from Realm by the id passed to start, and moves it through its
 * chain of statuses. updateList rebuilds the detail rows and calls setButtonText, which labels the
 * status buttons with the next status. A tap runs setStatusApiCall, which either opens a photo or
 * signature screen or calls setStatusRequest; the outcome returns through onActivityResult or
 * tripStatusApiResponse, which saves the new status and refreshes the list. Each request writes a
 * trip log entry first and marks it complete or failed when the reply arrives. For service types
 * other than "2", the map gets pickup and drop-off markers and a route polyline built leg by leg
 * from direction responses.
 */
package com.valratix.ashwheels

import android.Manifest
import android.annotation.SuppressLint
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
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
import com.valratix.ashwheels.model.ContractTripModel
import com.valratix.ashwheels.model.MessageEvent
import com.valratix.ashwheels.model.TripLogModel
import com.valratix.ashwheels.model.mapRoute.MapRouteParentModel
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

import java.util.Date
import java.util.TimeZone

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Implements both the map-ready callback and the click listener, so the map fragment calls
 * onMapReady and the recenter, zoom-out and close views call onClick.
 */
class ContractTripDetails : BaseActivity(), OnMapReadyCallback, View.OnClickListener {

    var toolbar: Toolbar? = null
    /**
     * Set from the launch extra and refreshed from the stored trip before status changes; every
     * status URL and every screen opened from here receives it.
     */
    lateinit var tripId: String
    var closeImageView: ImageView? = null
    var bottomSheetTitle: TextView? = null
    /**
     * Built by finishDialog the first time a finished trip is shown, and reused after that.
     */
    var pickerDialog: TripCompleteDialog? = null
    var data: MapRouteParentModel? = null
    lateinit var mapModel: MapModel
    /**
     * A Realm-managed object, so its fields may only be written inside a transaction; it is
     * queried again wherever other screens may have changed the stored trip.
     */
    lateinit var contractTrip: ContractTripModel
    var buttonSpinner: ProgressBar? = null
    /**
     * Ordered route waypoints: all pickup positions followed by all drop-off positions, both
     * filled by setPickupDropOffListAndPins. It stays null until onMapReady creates it.
     */
    var pickUps: ArrayList<LatLng>? = null
    var dropOffs: ArrayList<LatLng>? = null
    var loadingText: TextView? = null
    var topLoadingText: TextView? = null
    var nextPoint: String? = null
    var distanceTextView: TextView? = null
    var timeTextView: TextView? = null
    var reCenterTextView: TextView? = null
    var zoomOutImageView: ImageView? = null
    var btnStatus: LinearLayout? = null
    var topBtnStatus: LinearLayout? = null
    var bottomSheetLayout: LinearLayout? = null
    lateinit var bottomLayout: LinearLayout
    /**
     * Container for the detail rows, which updateList clears and refills.
     */
    lateinit var mainLayout: LinearLayout
    // Google Map Implements code
    private var originMarker: Marker? = null
    private var destinationMarker: Marker? = null
    private var grayPolyline: Polyline? = null
    private var blackPolyline: Polyline? = null

    private var mMap: GoogleMap? = null
    var origin: LatLng? = null
    var destination: LatLng? = null
    var polylinePickUpPoint: LatLng? = null
    var polylineDropOffPoint: LatLng? = null
    var distanceAndDurationLayout: LinearLayout? = null
    var gpsLocation: GpsLocation? = null
    var currentLocation: Location? = null
    var currentUserLocation: LatLng? = null

    /**
     * Start of the leg currently being routed: the current position for the first leg, otherwise
     * the previous waypoint.
     */
    var startingPoint: LatLng? = null
    private var runnable: Runnable? = null
    private var handler: Handler? = null
    /**
     * Position in pickUps of the current leg's destination. It goes up by one for each direction
     * response that yields points, and it is reset to 0 when the driver leaves the route or the
     * screen is destroyed.
     */
    var index: Int = 0
    /**
     * Set when a fix comes within 20 m of the destination and cleared on any fix further away.
     */
    var isRouteComplete: Boolean = false
    lateinit var realm: Realm
    lateinit var tripLog: TripLogModel
    var isPickUpList: Boolean = false
    /**
     * Ratio of the first leg's distance value to its duration value, taken from the latest full
     * direction response.
     */
    var speed = 0.0
    /**
     * The single drawn route line. It is non-null only once every leg has been collected, and
     * getCurrentLocation treats that as the sign that a route exists.
     */
    private var mpolyline: Polyline? = null
    /**
     * When true, a direction response only refreshes the distance and time labels and adds no
     * route points.
     */
    var isHandlerCall: Boolean = false
    private var movingCabMarker: Marker?=null
    private var currentLatLng: LatLng?=null
    private var previousLatLng: LatLng?=null
    var previousValue: Int=0
    var newValue: Int=0
    var smallestIndexValue=0
    var pickUpReachedIndex=1
    var dropOffReachedIndex=1
    var currentTripStatus: String?=null
    /**
     * Status sent in the latest request. tripStatusApiResponse saves it to the trip only on HTTP
     * 200, so a second request sent before the first reply replaces it.
     */
    var requestedStatus: String=""
    /**
     * Marker for the current position, removed and added again on each location fix.
     */
    var marker: Marker?=null
    /**
     * Target rotation of the sheet arrow; each contractArrowClick switches it between 180 and 0.
     */
    private var rotationAngle=180
    lateinit var tripLogStatus: Button
    /**
     * Every point of all legs collected so far, in travel order. It is drawn as one polyline and
     * used for the off-route check.
     */
    val routeList = ArrayList<LatLng>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_contract_trip_detail)
        // Realm must be open before the trip lookup below. The launch extra and the query result
        // are both force-unwrapped, so a missing id or a missing stored trip throws here.
        realm = Realm.getDefaultInstance()
        toolbar = findViewById(R.id.toolbar)
        tripLogStatus = findViewById(R.id.trip_log)
        tripId = intent.getStringExtra("contractTripId")!!
        contractTrip = realm.where(ContractTripModel::class.java).equalTo("contactTripId", tripId).findFirst()!!
        toolbar?.title = "Contract Trip Detail - $tripId"
        val context: Context = this@ContractTripDetails
        // Only a true result blocks the screen with the VPN alert. Any other result goes on to the
        // location check, which prompts the user only when location services are off.
        if (isVpnConnect(context) != null && isVpnConnect(context) == true) {
            alertBackScreen(context, "Please turn off your vpn.")
        } else {
            if (!isLocationEnabled(context)) {
                alertShowForPermission(context)
            }
        }
        loadingText = findViewById(R.id.loading_text)
        topLoadingText = findViewById(R.id.top_loading_text)
        buttonSpinner = findViewById(R.id.loading_spinner)
        btnStatus = findViewById(R.id.btn_status)
        topBtnStatus = findViewById(R.id.top_btn_status)
        mainLayout = findViewById(R.id.main_layout)
        distanceTextView = findViewById(R.id.distanceTextView)
        timeTextView = findViewById(R.id.timeTextView)
        bottomSheetLayout = findViewById(R.id.ll_bottom_sheet)
        bottomSheetTitle = findViewById(R.id.tv_bottom_dialog_sheet_title)
        bottomLayout = findViewById(R.id.bottom_layout)
        reCenterTextView = findViewById(R.id.recenterTextView)
        zoomOutImageView = findViewById(R.id.zoomOutImage)
        closeImageView = findViewById(R.id.closeImage)
        distanceAndDurationLayout = findViewById(R.id.mapDustDurLayout)
        reCenterTextView!!.setOnClickListener(this)
        zoomOutImageView!!.setOnClickListener(this)
        closeImageView!!.setOnClickListener(this)
        // The sheet starts collapsed. Its callback keeps the top status button in step with the
        // sheet and hides that button whenever the sheet is not collapsed.
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout!!)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // The top button shows only while the sheet is collapsed and the trip is not
                    // in a status for which setButtonText hides the status buttons.
                    if (contractTrip.tripStatus == "Standby Ended" || contractTrip.tripStatus == "Arrived Accommodation"
                            || contractTrip.tripStatus == "Check Out" || contractTrip.tripStatus == "Trip Completed"
                            || contractTrip.tripStatus == "Cancelled") {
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
        bottomSheetTitle!!.text = "Contract Trip Detail - $tripId"
        // Refuses the status change while a VPN is reported as connected.
        btnStatus!!.setOnClickListener {
            val context: Context = this@ContractTripDetails
            if (isVpnConnect(context) != null && isVpnConnect(context) == true) {
                alertBackScreen(context, "Please turn off your vpn.")
            } else {
                setStatusApiCall()
            }
        }
        topBtnStatus!!.setOnClickListener {
            setStatusApiCall()
        }
        // Fills the detail rows and button labels from the stored trip; none of this depends on
        // the map.
        updateList(contractTrip)
        // GPS Tracker Code
        if (isLocationEnabled(context)) {
            // The tracker is created only when location is on. Its latitude and longitude supply
            // the coordinates sent with arrival statuses and stored in new trip logs, and they
            // read as null when no tracker exists.
            gpsTracker = GPSTracker(context)
            gpsTracker?.location
        }
        tripLogStatus.setOnClickListener {
            if (NetworkConnectivity.getInstance().isConnected) {
                // Queries the trip again by its primary id, so the log screen receives the current
                // trip id and status.
                contractTrip = realm.where(ContractTripModel::class.java).equalTo("id", contractTrip.id).findFirst()!!
                tripId = contractTrip.contactTripId
                TripLog.start(this, tripId, "Contract Trip",  contractTrip.tripStatus)
            } else {
                // Offline, the log screen is not opened and alert is shown instead.
                alert()
            }
        }
        // getMapAsync calls onMapReady later. getMapDirectionModel registers the direction
        // observers straight away, so they are in place before any route work begins.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.contract_trip_map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        getMapDirectionModel()
    }

    private fun setStatusApiCall() {

        // Records the text shown on the button, which is the status this tap is meant to reach.
        currentTripStatus = loadingText?.text.toString()
        // Online, the trip is queried again so the checks below use the stored status. Offline,
        // the object already held in this field is used.
        if (NetworkConnectivity.getInstance().isConnected) {
            contractTrip = realm.where(ContractTripModel::class.java).equalTo("id", contractTrip.id).findFirst()!!
            tripId = contractTrip.contactTripId
        }
        // Nothing changes unless the trip's can_change flag is exactly "Yes". A stored user must
        // also exist, and that user's serviceType is force-unwrapped.
        if (contractTrip.can_change.compareTo("Yes") == 0) {
            if (DataPreference.getInstance(applicationContext).getUser() != null) {
                val user = DataPreference.getInstance(applicationContext).getUser()
                val strServiceType = user?.serviceType
                val serviceType = strServiceType!!
                // Service type "2" follows Pending → Accepted → Check IN → Check Out. Only Pending
                // is sent directly. Accepted opens the photo screen and Check IN opens the
                // signature screen, each told which status to apply. Any other status does nothing
                // here.
                if (serviceType.compareTo("2") == 0) {
                    if (contractTrip.tripStatus == "Pending") {
                        setStatusRequest(contractTrip.tripStatus, tripId)
                    }
                    else if (contractTrip.tripStatus == "Accepted" ) {
                        SideImages.start(this, "Check IN", tripId, TripLogModel.TripType.ContractTrip.ordinal, contractTrip.id)

                    } else if (contractTrip.tripStatus == "Check IN" ) {
                        SignatureActivity.start(this, "Check Out", tripId, TripLogModel.TripType.ContractTrip.ordinal, contractTrip.id)

                    }
                } else {
                    // Other service types send the request directly, except at the three
                    // in-progress stages that first need photos or a signature. For those stages
                    // the matching screen is started instead of a request.
                    if (contractTrip.tripStatus == "Loading Started") {
                        SideImages.start(this, "Loading Completed", tripId, TripLogModel.TripType.ContractTrip.ordinal, contractTrip.id)
                    } else if (contractTrip.tripStatus == "Off Loading Started") {
                        SideImages.start(this, "Off Loading Completed", tripId, TripLogModel.TripType.ContractTrip.ordinal, contractTrip.id)
                    }
                     else if (contractTrip.tripStatus == "OffBoarding Started") {
                        SignatureActivity.start(this, "OffBoarding Completed", tripId, TripLogModel.TripType.ContractTrip.ordinal, contractTrip.id)
                    }
                    else {
                        setStatusRequest(contractTrip.tripStatus, tripId)
                    }
                }
            }
        }else{
            // Shown when the trip's can_change flag is anything other than "Yes".
            showErrorMessage("you have no access to change trip status")
        }
    }

    // Ui updated data.
    @SuppressLint("SetTextI18n")
    private fun updateList(trip: ContractTripModel) {
        // Removes every row and builds them again, so calling this again after a status change
        // never duplicates rows. The date formatter's result is force-unwrapped. The method ends
        // by relabelling the buttons and hiding the progress indicator that the status calls show.
        mainLayout.removeAllViews()
        mainLayout.addView(tripDetailCell("Start Date", AppGlobal.getInstance().getDateFormat(trip.createdAt)!!))
        mainLayout.addView(tripDetailCell("Monthly Contract Id", trip.monthlyContactId))
        mainLayout.addView(tripDetailCell("Service Type", trip.serviceType + " - " + trip.serviceTypeName))
        // With no stored user, none of the point, rig or status rows are added.
        if (DataPreference.getInstance(applicationContext).getUser() != null) {
            val user = DataPreference.getInstance(applicationContext).getUser()
            val strServiceType = user?.serviceType
            val serviceType = strServiceType!!

            // Multi-point trips list their addresses one per line. Each address is prefixed with
            // '\n' and substring(1) drops the first one, so points "A" and "B" give "A\nB". With a
            // null or empty list, the single-point field is used instead, and it must not be null.
            if (serviceType.compareTo("2") != 0) {
                var pickUps = ""
                if (contractTrip.pickUpPointList == null || contractTrip.pickUpPointList.size <= 0) {
                    val pickupPoint: String? = trip.pickupPoint
                    mainLayout.addView(tripDetailCell("Pickup Point", pickupPoint!!))
                } else {
                    for (i in 0 until contractTrip.pickUpPointList.size) {
                        pickUps = pickUps + '\n' + contractTrip.pickUpPointList[i]?.getPickUpPointAddress()
                    }
                    mainLayout.addView(tripDetailCell("Pickup Point", pickUps.substring(1)))
                }
                var dropOffs = ""
                if (contractTrip.dropOfPointList == null || contractTrip.dropOfPointList.size <= 0) {
                    val drop: String? = trip.dropPoint
                    mainLayout.addView(tripDetailCell("DropOff Point", drop!!))
                } else {
                    for (i in 0 until contractTrip.dropOfPointList.size) {
                        dropOffs = dropOffs + '\n' + contractTrip.dropOfPointList[i]?.dropPointAddress
                    }
                    mainLayout.addView(tripDetailCell("DropOff Point", dropOffs.substring(1)))
                }
                var rig = ""
                if (contractTrip.rigList == null || contractTrip.rigList.size <= 0) {
                    val rig1: String? = trip.rig
                    mainLayout.addView(tripDetailCell("Rig", rig1!!))
                } else {
                    for (i in 0 until contractTrip.rigList.size) {
                        rig = rig + '\n' + contractTrip.rigList[i]?.getRigName()
                    }
                    mainLayout.addView(tripDetailCell("Rig", rig.substring(1)))
                }
                // Non-"2" types label the status "Trip Status"; type "2" labels it "Job Status".
                mainLayout.addView(tripDetailCell("Trip Status", trip.tripStatus))
            } else {
                mainLayout.addView(tripDetailCell("Job Status", trip.tripStatus))
            }
        }
        mainLayout.addView(tripDetailCell("Plate Number", trip.plateNumber))
        mainLayout.addView(tripDetailCell("Client Name", trip.clientName))
        // Distance figures appear only once the trip has reached one of these two end statuses.
        if(contractTrip.tripStatus =="Standby Ended" || contractTrip.tripStatus =="Arrived Accommodation") {
            mainLayout.addView(tripDetailCell("Trip Duration", contractTrip.contractTripDuration))
            mainLayout.addView(tripDetailCell("Driver Kms", trip.driverKms))
            mainLayout.addView(tripDetailCell("Waiting Kms", trip.waitingKms))
            mainLayout.addView(tripDetailCell("Total Kms", trip.totalKms))
        }
        // Both controls are made visible first, so that setButtonText can hide them again for end
        // statuses.
        btnStatus?.visibility = View.VISIBLE
        bottomLayout.visibility = View.VISIBLE
        setButtonText(trip.tripStatus)
        findViewById<View>(R.id.progres_indicator).visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events are delivered only while
        // the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the message is shown directly; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?) {
        if (event != null) {
            var serverResponse= event.message
            showErrorMessage(serverResponse!!)
        }
    }

    // detail Information Cell
    private fun tripDetailCell(name: String, detail: String): View {
        // Inflates one title/description row without a parent. The three kilometre rows get black,
        // bold italic titles and bold italic values. A detail that equals "null", ignoring case,
        // is shown as "N/A".
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.list_item_trip_detail, null)
        val titleView = view.findViewById<TextView>(R.id.title)
        val descriptionView = view.findViewById<TextView>(R.id.description)
        when (name) {
            "Driver Kms", "Waiting Kms", "Total Kms" -> {
                titleView.setTextColor(Color.BLACK)
                titleView.setTypeface(null, Typeface.BOLD_ITALIC)
                descriptionView.setTypeface(null, Typeface.BOLD_ITALIC)
            }
        }
        titleView.text = name
        if (detail.equals("null", ignoreCase = true)) {
            descriptionView.text = "N/A"
        } else {
            descriptionView.text = detail
        }
        return view
    }
    //    Status Update Checking
    private fun setButtonText(status: String) {
        // Each label is the status that the next tap requests, so this table must stay in step
        // with setStatusRequest. For example, "Depart for Pick Up Point" shows "Arrived At Pick Up
        // Point", and sending "Depart for Pick Up Point" requests that same next status. A status
        // not listed here leaves the labels as they were.
        if (DataPreference.getInstance(applicationContext).getUser() != null) {
            val user = DataPreference.getInstance(applicationContext).getUser()
            val strServiceType = user?.serviceType
            val serviceType = strServiceType!!
            // For type "2", "Check Out" ends the chain by hiding both status buttons.
            if (serviceType.compareTo("2") == 0) {
                when (status) {
                    "Pending" ->{
                        loadingText?.text = "Accept"
                        topLoadingText?.text = "Accept"
                    }
                    "Accepted" -> {
                        loadingText?.text = "Check IN"
                        topLoadingText?.text = "Check IN"
                    }
                    "Check IN" -> {
                        loadingText?.text = "Check Out"
                        topLoadingText?.text = "Check Out"
                    }
                    "Check Out" -> {
                        topBtnStatus?.visibility = View.GONE
                        btnStatus?.visibility = View.GONE
                        bottomLayout.visibility = View.VISIBLE
                    }
                }
            } else {
                when (status) {
                    "Pending" ->{
                        loadingText?.text = "Accept"
                        topLoadingText?.text = "Accept"
                    }
                    "Accepted", "Started" -> {
                        loadingText?.text = "Depart for Pick Up Point"
                        topLoadingText?.text = "Depart for Pick Up Point"
                    }
                    "Depart for Pick Up Point" -> {
                        loadingText?.text = "Arrived At Pick Up Point"
                        topLoadingText?.text = "Arrived At Pick Up Point"
                    }
                    "Loading Started", "OnBoarding Started" -> {
                        // loadingEnable chooses between the loading wording and the onboarding
                        // wording. A value other than "yes" or "no" leaves the labels unchanged.
                        if(contractTrip.loadingEnable== "yes") {
                            loadingText?.text = "Loading Completed"
                            topLoadingText?.text = "Loading Completed"
                        } else if (contractTrip.loadingEnable=="no"){
                            loadingText?.text = "OnBoarding Completed"
                            topLoadingText?.text = "OnBoarding Completed"
                        }
                    }
                    "Arrived At Pick Up Point" -> {
                        if(contractTrip.loadingEnable== "yes") {
                            loadingText?.text = "Loading Started"
                            topLoadingText?.text = "Loading Started"
                        } else if (contractTrip.loadingEnable=="no"){
                            loadingText?.text = "OnBoarding Started"
                            topLoadingText?.text = "OnBoarding Started"
                        }
                    }
                    "Loading Completed", "OnBoarding Completed" -> {
                        loadingText?.text = "Depart for Destination"
                        topLoadingText?.text = "Depart for Destination"
                    }
                    "Off Loading Started", "OffBoarding Started" -> {
                        if(contractTrip.loadingEnable=="yes") {
                            loadingText?.text = "Off Loading Completed"
                            topLoadingText?.text = "Off Loading Completed"
                        }
                        else if(contractTrip.loadingEnable=="no"){
                            loadingText?.text = "OffBoarding Completed"
                            topLoadingText?.text = "OffBoarding Completed"
                        }
                    }
                    "Off Loading Completed", "OffBoarding Completed" -> {
                        loadingText?.text = "Trip Completed"
                        topLoadingText?.text = "Trip Completed"
                    }
                    "Arrived At Destination" -> {
                        if(contractTrip.loadingEnable== "yes") {
                            loadingText?.text = "Off Loading Started"
                            topLoadingText?.text = "Off Loading Started"
                        } else if (contractTrip.loadingEnable=="no"){
                            loadingText?.text = "OffBoarding Started"
                            topLoadingText?.text = "OffBoarding Started"
                        }
                    }
                    "Depart for Destination" -> {
                        loadingText?.text = "Arrived At Destination"
                        topLoadingText?.text = "Arrived At Destination"
                    }
                    "Trip Completed", "Cancelled" -> {
                        // Finished trips hide every control and offer the standby or empty-return
                        // choice. finishDialog keeps a second copy of the dialog from appearing
                        // when updateList runs again.
                        topBtnStatus?.visibility = View.GONE
                        btnStatus?.visibility = View.GONE
                        bottomLayout.visibility = View.GONE
                        finishDialog()
                    }
                    "Standby" ->{
                         loadingText?.text = "Standby Ended"
                         topLoadingText?.text = "Standby Ended"
                    }
                    "Standby Ended" ->{
                        // Standby Ended and Arrived Accommodation are end points: the status
                        // buttons are hidden while the bottom layout stays visible.
                        topBtnStatus?.visibility = View.GONE
                        btnStatus?.visibility = View.GONE
                        bottomLayout.visibility = View.VISIBLE
                    }
                    "Empty Return" ->{
                        loadingText?.text = "Arrived Accommodation"
                        topLoadingText?.text = "Arrived Accommodation"
                    }
                    "Arrived Accommodation" ->{
                        topBtnStatus?.visibility = View.GONE
                        btnStatus?.visibility = View.GONE
                        bottomLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    fun contractArrowClick(view: View?) {

        // Flips the arrow between 180 and 0 degrees over 300 ms and switches the sheet between
        // expanded and collapsed. Any state other than expanded, including collapsed or dragging,
        // expands the sheet.
        if(rotationAngle== 180){
            rotationAngle = 0
        }
        else{
            rotationAngle = 180
        }
        val arrow=findViewById<ImageView>(R.id.arrow)
        arrow.animate().rotation(rotationAngle.toFloat()).setDuration(300).start()

        val bottomSheetBehavior= BottomSheetBehavior.from(bottomSheetLayout!!)
        if(bottomSheetBehavior.state== BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior.state =BottomSheetBehavior.STATE_COLLAPSED
        else
            bottomSheetBehavior.state =BottomSheetBehavior.STATE_EXPANDED
    }
    private fun finishDialog() {
        // Both choices send a status and then dismiss the dialog. Standby goes through the
        // "Standby" branch of setStatusRequest, which requests "Standby Ended". Empty Return
        // requests "Arrived Accommodation".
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
        // Shown only when it is not already showing, since updateList can run again while it is
        // open.
        if (!pickerDialog!!.isShowing) {
            pickerDialog!!.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 queries the trip again by its trip id, shows the progress indicator and
        // refreshes the list after 300 ms.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            contractTrip = realm.where(ContractTripModel::class.java).equalTo("contactTripId", tripId).findFirst()!!
            findViewById<View>(R.id.progres_indicator).visibility = View.VISIBLE
            Handler().postDelayed({ updateList(contractTrip) }, 300L)
        } else if (requestCode == 1004 && resultCode == RESULT_OK) {
            // Code 1004 is logged as the side-images result. Online, non-"2" users send the
            // returned "status" extra through setStatusRequest, which treats it as the current
            // status and requests its successor. Offline, only the list is refreshed. Online
            // type-"2" users get neither.
            Log.i("RESULT_OK contractTrip", "--->sideImages")
            if (NetworkConnectivity.getInstance().isConnected) {
                if (DataPreference.getInstance(applicationContext).getUser() != null) {
                    val user = DataPreference.getInstance(applicationContext).getUser()
                    val strServiceType = user?.serviceType
                    val serviceType = strServiceType!!
                    if (serviceType.compareTo("2") != 0) {

                        findViewById<View>(R.id.progres_indicator).visibility = View.VISIBLE
                        setStatusRequest(data?.getStringExtra("status")!!, tripId)
                    }
                }
            }
            else {
                Handler().postDelayed({ updateList(contractTrip) }, 300L)
            }
        }
        else if (requestCode == 1005 && resultCode == RESULT_OK) {
            // Code 1005 is logged as the signature result. "OffBoarding Completed" reaches the
            // setStatusRequest branch that opens TripComplete and returns, so no status request is
            // sent from here.
            Log.i("RESULT_OK contractTrip", "--->Signature")
            if (NetworkConnectivity.getInstance().isConnected) {
                if (DataPreference.getInstance(applicationContext).getUser() != null) {
                    val user = DataPreference.getInstance(applicationContext).getUser()
                    val strServiceType = user?.serviceType
                    val serviceType = strServiceType!!
                    if (serviceType.compareTo("2") != 0) {
                        findViewById<View>(R.id.progres_indicator).visibility = View.VISIBLE
                        setStatusRequest("OffBoarding Completed", tripId)
                    }
                }
            } else {
                Handler().postDelayed({ updateList(contractTrip) }, 300L)
            }
        }
    }

    private fun setButtonSpinner(visibility: Int) {
        buttonSpinner!!.visibility = visibility
        btnStatus!!.isEnabled = visibility != View.VISIBLE
    }

    private fun setStatusRequest(status: String, tripId: String) {
        // Maps the given current status to the next one and builds the status URL with it. It then
        // logs the attempt and either sends the request or, offline, applies the status locally.
        // The two completion statuses instead open TripComplete and return before any log or
        // request is made. "Check IN" and "Check Out" are sent unchanged.
        Log.i("status", "--->$status")
        var url = ""
        val client = JSONClient(this, tripStatusApiResponse, JSONClient.RequestType.GET)
        when (status) {
            "Accepted", "Started"-> {
                val statusTemp = Uri.encode("Depart for Pick Up Point")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Depart for Pick Up Point" -> {
                val statusTemp = Uri.encode("Arrived At Pick Up Point")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Loading Started" -> {
                val statusTemp = Uri.encode("Loading Completed")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Off Loading Started" -> {
                val statusTemp = Uri.encode("Off Loading Completed")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Loading Completed", "OnBoarding Completed" -> {
                val statusTemp = Uri.encode("Depart for Destination")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Off Loading Completed", "OffBoarding Completed" -> run {
                TripComplete.start(this, tripId, TripLogModel.TripType.ContractTrip.ordinal, contractTrip.id)
                return
            }
            "Empty Return" -> {
                val statusTemp = Uri.encode("Arrived Accommodation")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "OnBoarding Started" ->{
                val statusTemp = Uri.encode("OnBoarding Completed")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Arrived At Pick Up Point" -> {
                // The step after arriving depends on loadingEnable, matching the labels that
                // setButtonText shows.
                if(contractTrip.loadingEnable== "yes") {
                    val statusTemp = Uri.encode("Loading Started")
                    url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
                } else if (contractTrip.loadingEnable=="no"){
                    val statusTemp = Uri.encode("OnBoarding Started")
                    url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
                }
            }
            "OffBoarding Started" -> {
                val statusTemp = Uri.encode("OffBoarding Completed")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Depart for Destination" -> {
                val statusTemp = Uri.encode("Arrived At Destination")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Standby" ->{
                val statusTemp = Uri.encode("Standby Ended")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Pending" ->{
                val statusTemp = Uri.encode("Accepted")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Arrived At Destination" ->{
                if(contractTrip.loadingEnable== "yes") {
                    val statusTemp = Uri.encode("Off Loading Started")
                    url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
                } else if (contractTrip.loadingEnable=="no"){
                    val statusTemp = Uri.encode("OffBoarding Started")
                    url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
                }
            }
            "Check IN" ->{
                val statusTemp = Uri.encode("Check IN")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
            "Check Out" ->{
                val statusTemp = Uri.encode("Check Out")
                url = ApiUrls.contractTripStatusURL(tripId, statusTemp)
            }
        }

        // Reads the requested status back out of the URL: "status=" becomes a separator and the
        // third piece is taken. For a URL shaped like "…?id=7&status=Loading%20Completed",
        // splitting "…?id=7&&Loading%20Completed" gives ["…?id=7", "", "Loading%20Completed"], and
        // decoding item 2 yields "Loading Completed".
        val replacedOne = url.replace("status=", "&")
        val arr: Array<String> = replacedOne.split("&").toTypedArray()
        requestedStatus= Uri.decode(arr[2])
        // The log entry is written as in progress before sending. tripLog then points at it, and
        // that is the entry the response handler marks complete or failed.
        insertOrUpdateTripLog(contractTrip.contactTripId, Uri.decode(arr[2]), "", TripLogModel.SyncStatus.Progress.ordinal)
        findViewById<View>(R.id.progres_indicator).visibility = View.VISIBLE
        if (NetworkConnectivity.getInstance().isConnected) {
            // Arrival statuses also carry the tracker's latitude and longitude as a coordinates
            // parameter.
            if(Uri.decode(arr[2])== "Arrived At Pick Up Point"|| Uri.decode(arr[2])== "Arrived At Destination"){
                url += "&coordinates="+gpsTracker?.latitude+","+gpsTracker?.longitude
                client.executeAsync(url)
            }else {
                client.executeAsync(url)
                Log.i("url", url)
            }
            } else {

            // Offline, the status is saved on the trip directly and the log stays in progress. The
            // list is refreshed after one second.
            realm.beginTransaction()
            contractTrip.tripStatus = Uri.decode(arr[2])
            contractTrip = realm.copyToRealmOrUpdate(contractTrip)!!
            realm.commitTransaction()
                Handler().postDelayed({
                    updateList(contractTrip)
                    findViewById<View>(R.id.progres_indicator).visibility = View.GONE
                }, 1000L)
        }
    }

    private fun insertOrUpdateTripLog(tripId: String, status: String, comment: String, syncStatus: Int) {

        // Keeps one log entry per pair of trip id and status, and an existing entry is updated in
        // place. When none exists, findFirst gives null and log!! throws. The catch branch then
        // builds a new entry with a fresh uuid, the trip's record id and the tracker's position.
        // Both paths leave a transaction open, which the final copy and commit close. Timestamps
        // are ISO strings in a fixed GMT+3 zone.
        val log = realm.where(TripLogModel::class.java).equalTo("tripId", tripId).and().equalTo("status", status).findFirst()

        try {
            tripLog = log!!
            realm.beginTransaction()
            val date = Date()
            tripLog.updateWithObject(tripId, status, date, comment, RealmList(), syncStatus,
            DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString())
        } catch (ex: java.lang.Exception) {
            tripLog = TripLogModel()
            tripLog.initWithObject(AppGlobal.getInstance().uuid!!, tripId, status, Date(), comment, RealmList(), syncStatus, TripLogModel.TripType.ContractTrip.ordinal, contractTrip.id, gpsTracker?.latitude.toString() + "," + gpsTracker?.longitude,
                    DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3"))).toString())
            realm.beginTransaction()
        }
        tripLog = realm.copyToRealmOrUpdate(tripLog)!!
        realm.commitTransaction()
    }

    private fun updateTripLog(syncStatus: Int) {

        // Changes only the sync status of the entry last written by insertOrUpdateTripLog, so it
        // has to follow that call.
        realm.beginTransaction()
        tripLog.syncStatus = syncStatus
        realm.copyToRealmOrUpdate(tripLog)!!
        realm.commitTransaction()
    }

    /**
     * Handles the server reply to setStatusRequest. Only HTTP 200 saves requestedStatus on the
     * trip, refreshes the screen and marks the log complete. Any other code, or a failed call,
     * leaves the trip unchanged and marks the log failed. The progress indicator is hidden in
     * every case.
     */
    private val tripStatusApiResponse: GetJSONListener = object : GetJSONListener {
        override fun onSuccess(jsonFromNet: String, responseCode: Int) {
            Log.i("tripStatus", "--->$jsonFromNet")
            findViewById<View>(R.id.progres_indicator).visibility = View.GONE
            if (responseCode == 200) {
                realm.executeTransaction {
                    contractTrip.tripStatus = requestedStatus
                }
                updateList(contractTrip)
                updateTripLog(TripLogModel.SyncStatus.Complete.ordinal)
            } else {
                updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
            }
        }

        override fun onFailure(failure: String) {
            findViewById<View>(R.id.progres_indicator).visibility = View.GONE
            showErrorMessage(failure)
            updateTripLog(TripLogModel.SyncStatus.Fail.ordinal)
        }
    }

    private fun initGpsLocation() {
        gpsLocation = GpsLocation(this)
        gpsLocation?.setOnLocationListener { location ->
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

    override fun onBackPressed() {
        // Stops location updates, removes the route line, clears the collected points and clears
        // the map. onDestroy repeats this and also resets index and isHandlerCall.
        super.onBackPressed()
        gpsLocation?.stopLocationUpdates()
        currentLocation = null
        if (mpolyline != null) {
            mpolyline!!.remove()
            mpolyline = null
            routeList.clear()
        }
        handler = null
        if (mMap != null) {
            mMap?.clear()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        gpsLocation?.stopLocationUpdates()
        currentLocation = null
        if (mpolyline != null) {
            mpolyline!!.remove()
            mpolyline = null
            routeList.clear()
        }
        handler = null
        isHandlerCall = false
        index = 0
        if (mMap != null) {
            mMap?.clear()
        }
    }

    private fun setPinAndCallDirectionApi(location: Location?) {
        // Route building waits for a real fix, because the first leg starts at the current
        // position.
        if(location != null){
            setStartDestinationPoint()
        }
    }
    private fun setStartDestinationPoint (){
        // Chooses the leg that ends at pickUps[index]. The first leg starts at the current
        // position, which must be set, and each later leg starts at the previous waypoint. With
        // waypoints P0, P1, D0 the legs are current→P0, P0→P1 and P1→D0. Nothing happens while the
        // list is null or empty.
        if (pickUps!=null && pickUps!!.size>0) {
            if(index ==0){
                startingPoint = LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
            }else{
                startingPoint = pickUps!![index-1]
            }
            destination = pickUps!![index]
            getDirectionCall()
        }
    }

    private fun setPickupDropOffListAndPins (){

        if (contractTrip.pickUpPointList!= null && contractTrip.pickUpPointList.size > 0) {
            var position = LatLng(0.0, 0.0)
            for (i in 0 until contractTrip.pickUpPointList.size) {
                val pickUpPoint = contractTrip.pickUpPointList[i]!!
                if (pickUpPoint.getCoordinates().length > 0 ) {
                    if(pickUpPoint.getCoordinates()!= "0.0,0.0" && pickUpPoint.getCoordinates()!="null") {
                        val coordinates = pickUpPoint.getCoordinates().split(",").toTypedArray()
                        position = LatLng(coordinates[0].toDouble(), coordinates[1].toDouble())

                        if (position != null) {
                            mMap?.addMarker(MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pick))
                                    .position(position)
                                    .title("PickUp :" + pickUpPoint.getPickUpPointAddress()))

                            isPickUpList= true
                            pickUps?.add(position)
                        }
                    }
                }
            }
        }
        if (contractTrip.dropOfPointList!= null && contractTrip.dropOfPointList.size > 0) {
            var position = LatLng(0.0, 0.0)
            for (i in 0 until contractTrip.dropOfPointList.size) {
                val dropOffPoint = contractTrip.dropOfPointList[i]!!
                if (dropOffPoint.coordinates.length > 0 ) {
                    if(dropOffPoint.coordinates!= "0.0,0.0" && dropOffPoint.coordinates!="null") {
                        val coordinates = dropOffPoint.coordinates.split(",").toTypedArray()
                        position = LatLng(coordinates[0].toDouble(), coordinates[1].toDouble())

                        if (position != null) {
                            mMap?.addMarker(MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_drop))
                                    .position(position)
                                    .title("DropOff :" + dropOffPoint.dropPointAddress))
                            pickUps?.add(position)
                        }
                    }
                }
            }
        }
    }

    private fun setCameraPosition(location: Location) {
        // Keeps the current target, zoom and tilt and only turns the map to the device's bearing.
        if (mMap != null) {
            val cameraPosition = CameraPosition.builder(mMap!!.cameraPosition).bearing(location.bearing)
                    .build()
            mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }
    }

    private fun setCameraZoom(location: Location) {
        // Jumps to the location at zoom 17 without animation.
        val centerLocation = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 17f)
        mMap?.moveCamera(centerLocation)
    }
    override fun onMapReady(googleMap: GoogleMap) {

        // The map is set up only when the device is online at the moment the map becomes ready.
        // Otherwise mMap stays null and the safe calls on it do nothing.
        if (NetworkConnectivity.getInstance().isConnected) {
            val user = DataPreference.getInstance(applicationContext).getUser()
            val strServiceType = user?.serviceType
            val serviceType = strServiceType!!
            // Only non-"2" service types get markers and a route; type "2" just hides the distance
            // and duration panel.
            if (serviceType.compareTo("2") != 0) {
                mMap = googleMap
                // The waypoint lists are created fresh before the pins are added, so pickUps holds
                // only this trip's points.
                pickUps = ArrayList()
                dropOffs = ArrayList()
                setPickupDropOffListAndPins()

                // Trips already at one of these end statuses have no remaining distance to show.
                if (contractTrip.tripStatus.compareTo("Standby Ended") == 0 || contractTrip.tripStatus.compareTo("Arrived Accommodation")== 0){
                    distanceAndDurationLayout!!.visibility = View.GONE
                }

                mMap?.isTrafficEnabled = false
                // Without either location permission, setup stops here, after the markers are
                // added but before the zoom limits are set.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
                // The built-in location dot stays off; the current position is drawn as its own
                // marker in getCurrentLocation.
                mMap?.isMyLocationEnabled = false
                mMap?.uiSettings?.isZoomControlsEnabled = true
                mMap?.setMinZoomPreference(5f)
                mMap?.setMaxZoomPreference(18f)
            } else {
                distanceAndDurationLayout!!.visibility = View.GONE
            }
        }
    }

    private fun getCurrentLocation(location: Location?) {
        var lat: Double?= null
        var lng: Double?= null
        // Uses the currentLocation field rather than its parameter, and does nothing until a
        // destination exists. Within 20 m of the current leg's destination, updates stop and the
        // arrival alert appears. Otherwise the position marker moves to the fix.
        if(currentLocation != null && destination!= null ) {
            lat = currentLocation!!.latitude
            lng = currentLocation!!.longitude
            val liveTrackCurrentLatLng = LatLng(lat, lng)
            val startPoint = Location("locationA")
            startPoint.latitude = liveTrackCurrentLatLng.latitude
            startPoint.longitude = liveTrackCurrentLatLng.longitude
            val endPoint = Location("locationB")
            endPoint.latitude = destination!!.latitude
            endPoint.longitude = destination!!.longitude
            if(startPoint.distanceTo(endPoint)< 20){
                gpsLocation?.stopLocationUpdates()
                isRouteComplete=true
                alertShowMessage(this)
            }else {
                isRouteComplete=false
                marker?.remove()
                val markerOptions = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.point)).position(liveTrackCurrentLatLng).title("Your current point.")
                marker = mMap?.addMarker(markerOptions)

                // Checks the fix against the route with geodesic segments and a 50 m tolerance.
                // When the fix is further than that from the route and a line is drawn, the route
                // is cleared and rebuilt from index 0, so the new first leg starts at the current
                // position.
                if(!PolyUtil.isLocationOnPath(liveTrackCurrentLatLng, routeList, true, 50.0)){
                    if(mpolyline!=null){
                        mpolyline!!.remove()
                        mpolyline = null
                        routeList.clear()
                        index=0
                        handler = null
                        isHandlerCall = false
                        setStartDestinationPoint()
                    }
                }
            }
        }
    }
    private fun showDistance(totalDistance: Float) {
        if (totalDistance >1000) {
            val distance = (totalDistance / 1000.0)
            val finalDistance = String.format("%.1f", distance)
            if (distanceTextView != null) {
                distanceTextView!!.text = "$finalDistance" + "km"
            }
        }else{
            val distance = totalDistance.toDouble()
            val finalDistance = String.format("%.1f", distance)
            if (distanceTextView != null) {
                distanceTextView!!.text = "$finalDistance" + "m"
            }
        }
        val time: Double = (totalDistance/ speed)/3600
        val hours = Math.floor(time) //floor will round the number to lower whole number
        val minutes: Double = Math.floor((totalDistance/ speed) % 3600 / 60)
        val seconds: Double = Math.floor((totalDistance/ speed) % 60)
        val addTime = StringBuilder()
        addTime.append("${String.format("%.0f", hours)}h ")
        addTime.append("${String.format("%.0f", minutes)}m ")
        addTime.append("${String.format("%.0f", seconds)}s ")
        if (timeTextView != null) {
            timeTextView!!.text = addTime.toString()
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.closeImage -> finish()
            // Recentring animates to the last fix at zoom 17. It needs a connection and a known
            // location.
            R.id.recenterTextView -> {
                val isConnected = NetworkConnectivity.getInstance().isConnected
                if (isConnected && currentLocation!= null) {
                    val centerLocation = CameraUpdateFactory.newLatLngZoom(LatLng(currentLocation!!.latitude, currentLocation!!.longitude), 17f)
                    mMap?.animateCamera(centerLocation)
                }
            }
            // Zooms out one level from the current zoom, within the map's zoom limits.
            R.id.zoomOutImage -> {
                val isConnected = NetworkConnectivity.getInstance().isConnected
                if (isConnected && mMap != null) {
                    val addZoom = CameraUpdateFactory.newCameraPosition(CameraPosition.Builder(mMap!!.cameraPosition).zoom(mMap!!.cameraPosition.zoom - 1).build())
                    mMap?.animateCamera(addZoom)
                }
            }
        }
    }
    private fun getMapDirectionModel() {
        // The ViewModel is scoped to this activity, and the observers are bound to its lifecycle,
        // so responses are delivered only while the activity is at least started.
        val repository = MapRepository()
        val viewModelFactory = MapModelFactory(repository)
        mapModel = ViewModelProvider(this, viewModelFactory).get(MapModel::class.java)
        mapModel.directionResponse.observe(this) { response ->
            Log.d("TAG", response.toString())
            val data = response
            Log.i("ContractTrip", "inside on success" + data.routes.size)
            // In label-only mode, the first route's first leg supplies the duration and distance
            // texts directly.
            if(isHandlerCall){
                val routes = data.routes[0]
                val duration = routes.legs[0].duration
                val distance = routes.legs[0].distance
                if (timeTextView != null) {
                    timeTextView!!.text = duration.text
                }
                if (distanceTextView!= null) {
                    distanceTextView!!.text = distance.text
                }
            }else {
                // A full response adds the first leg's points to routeList. For each step it adds
                // the start point, the decoded step polyline and then the end point.
                handler = null
                if (data.routes.size > 0) {
                    val routes = data.routes[0]
                    val duration = routes.legs[0].duration
                    // Taken from the first leg alone; later legs replace it when their responses
                    // arrive.
                    speed= (routes.legs[0].distance.value/ duration.value).toDouble()
                    Log.i("ContractTrip", "Legs length : "+routes.legs.size)
                    if (routes.legs.size > 0) {
                        val steps = routes.legs[0].steps
                        Log.i("ContractTrip", "Steps size :"+steps.size)
                        for (i in steps.indices) {
                            val step = steps[i]
                            val location1 = step.start_location
                            val latLng1 = LatLng(location1.lat, location1.lng)
                            routeList.add(latLng1)
                            Log.i("ContractTrip", "Start Location :" + location1.lat + ", " + location1.lng)
                            val points = step.polyline
                            val decodedPath = PolyUtil.decode(points.points)
                            routeList.addAll(decodedPath)
                            val location2 = step.end_location
                            val latLng2 = LatLng(location2.lat, location2.lng)
                            routeList.add(latLng2)
                            Log.i("ContractTrip", "End Location :" + location2.lat + ", " + location2.lng)
                       }
                    }
                }
                Log.i("ContractTrip", "routelist size : "+routeList.size)
                // Each leg that yields points advances index. While index is still inside pickUps
                // the next leg is requested; once it reaches the end, all collected points are
                // drawn as one 25-pixel geodesic line. With three waypoints, the responses at
                // index 0 and 1 start legs 1 and 2, and the third response raises index to 3 and
                // draws. A response with no points leaves index unchanged.
                if(routeList.size>0){
                    index++
                    if(pickUps!!.size>0){
                        if(index<pickUps!!.size){
                            setStartDestinationPoint()
                        }else{
                            val polylineOption = PolylineOptions().width(25f).color(getColor(R.color.route_color))
                            polylineOption.geodesic(true)
                            for (i in routeList.indices) {
                                polylineOption.add(routeList[i])
                            }
                            // The camera jumps to the current position before the line is added.
                            if(currentLocation!=null){
                                setCameraZoom(currentLocation!!)
                            }
                            mpolyline = mMap?.addPolyline(polylineOption)
                            // Location updates, stopped when the destination was reached, restart
                            // here only if isRouteComplete is still set.
                            if(isRouteComplete){
                                gpsLocation?.startContinueLocationUpdates()
                            }else {
                                isRouteComplete=false
                            }
                        }
                    }
                }
            }
        }
        // Errors from the direction model are shown as messages; the loading state is observed but
        // ignored.
        mapModel.errorMessage.observe(this, Observer { s -> showErrorMessage(s.toString()) })
        mapModel.loading.observe(this, Observer { })
    }
    fun alertShowMessage(context: Context) {
        // Shows a notice that cannot be cancelled, saying the destination is reached; its button
        // only dismisses it.
        val alertDialog =
                AlertDialog.Builder(context) //alert is builder of alert dialog
        alertDialog.setTitle("Alert")
        alertDialog.setCancelable(false)
        alertDialog.setMessage("You are on your destination")
        alertDialog.setPositiveButton(
                "ok"
        ) { _: DialogInterface?, _: Int -> }
        val alertDialog1 = alertDialog.create()
        alertDialog1.show()
    }

    private fun getDistanceAndDuration() {
        if (currentLocation != null) {
            startingPoint= LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
            getDirectionCall()
        }
    }

    private fun getDirectionCall() {
    }

    companion object {
        private const val TAG = "ContractTrip"

        /**
         * Puts the id under the "contractTripId" extra that onCreate force-reads, so launching
         * this screen any other way without that extra throws.
         */
        fun start(activity: Activity, id: String) {
            val intent = Intent(activity, ContractTripDetails::class.java)
            intent.putExtra("contractTripId", id)
            activity.startActivity(intent)
        }
    }
}
