/*
 * Shows a trip route on a Google map and follows the device along it. onCreate wires the views,
 * requests the map asynchronously, starts continuous GPS updates and subscribes to MapModel's
 * LiveData. The direction response fills routelist from the first leg's steps and draws it as one
 * polyline with pickup and dropoff markers. Each later GPS fix moves a position marker, turns the
 * camera to the device bearing and checks the fix against routelist, dropping the polyline and
 * requesting directions again when the fix strays. Back and destroy stop updates and clear the
 * route and map state.
 */
package com.valratix.ashwheels

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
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
import com.google.maps.android.PolyUtil
import com.valratix.ashwheels.locations.GpsLocation
import com.valratix.ashwheels.model.mapRoute.Distance
import com.valratix.ashwheels.model.mapRoute.Duration
import com.valratix.ashwheels.model.mapRoute.EndLocation
import com.valratix.ashwheels.model.mapRoute.MapRouteParentModel
import com.valratix.ashwheels.model.mapRoute.StartLocation
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.repository.MapRepository
import com.valratix.ashwheels.util.GPSTracker
import com.valratix.ashwheels.viewModel.map.MapModel
import com.valratix.ashwheels.viewModel.map.MapModelFactory

/**
 * Acts as its own map-ready callback and click listener, so onMapReady and onClick here receive
 * the map and the taps on the three views wired in setUi.
 */
class TripMapActivity : BaseActivity(), OnMapReadyCallback, View.OnClickListener {

    /**
     * Assigned only in onMapReady; every method that draws or moves the camera reads it, so they
     * rely on the map having been delivered first.
     */
    private lateinit var mMap: GoogleMap
    var closeImageView: ImageView? = null
    var gpsLocation: GpsLocation? = null
    var timeTextView: TextView? = null
    var distanceTextView: TextView? = null
    var reCenterTextView: TextView? = null
    var zoomOutImageView: ImageView? = null
    /**
     * The single current-position marker; getCurrentLocation removes the previous one before
     * adding a new one, so only one is shown at a time.
     */
    var marker: Marker? = null
    /**
     * Null until the first non-null GPS fix; that null state is how the location listener tells
     * the first fix from later ones, and back or destroy set it to null again.
     */
    var currentLocation: Location? = null
    var mgpsTracker: GPSTracker? = null
    /**
     * The drawn route; the off-route check asks for directions again only while this is non-null,
     * so once it is cleared further off-route fixes do nothing until a new route is drawn.
     */
    var polyline: Polyline? = null
    var data : MapRouteParentModel? = null
    lateinit var mapModel: MapModel
    /**
     * Points of the drawn route, used by the off-route check in getCurrentLocation.
     */
    val routelist = ArrayList<LatLng>()
    /**
     * Arrival target for getCurrentLocation: a fix within 30 m of this point counts as having
     * reached the destination.
     */
    var dropoffArab:LatLng = LatLng(27.8514629,48.7972844 )
    var dropoffPak:LatLng = LatLng(31.703469,74.0152751 )



    private var isDirectionCalled : Boolean = false

    companion object {
        private const val TAG = "TripMapActivity"

        /**
         * Opens this screen from the given activity, passing status as a string extra under the
         * key "status".
         */
        fun start(activity: Activity, status: String) {
            val starter = Intent(activity, TripMapActivity::class.java)
                .putExtra("status", status)

            activity.startActivity(starter)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_map)
        setUi()
        // The map arrives later through onMapReady; the GPS and LiveData setup below starts at
        // once and does not wait for it.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        setUpGpsLocation()
        getMapDirectionModel()

    }

    private fun setUi() {
        distanceTextView = findViewById(R.id.distanceTextView)
        timeTextView = findViewById(R.id.timeTextView)
        reCenterTextView = findViewById(R.id.recenterTextView)
        zoomOutImageView = findViewById(R.id.zoomOutImage)
        closeImageView = findViewById(R.id.closeImage)

        reCenterTextView!!.setOnClickListener(this)
        zoomOutImageView!!.setOnClickListener(this)
        closeImageView!!.setOnClickListener(this)
    }

    private fun setUpGpsLocation() {
        gpsLocation = GpsLocation(this)
        // The first non-null fix is stored and triggers a directions request; each later fix is
        // stored, run through the arrival and off-route check, and then rotates the camera. A null
        // fix before any is stored is ignored.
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

    /**
     * Stops updates and resets route state after super handles the back press; mMap.clear also
     * removes the pickup, dropoff and position markers.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        gpsLocation?.stopLocationUpdates()
        currentLocation = null
        if (polyline != null){
            polyline!!.remove()
            polyline = null
            routelist.clear()
        }
        mMap.clear()


    }
    /**
     * Same teardown as on back, plus resetting isDirectionCalled.
     */
    override fun onDestroy() {
        super.onDestroy()
        gpsLocation?.stopLocationUpdates()
        isDirectionCalled = false
        currentLocation = null
        if (polyline != null){
            polyline!!.remove()
            polyline = null
            routelist.clear()
        }
        mMap.clear()
    }

    private fun setPinAndCallDirectionApi(location: Location?) {
        if (location != null) {
            getDirectionCall(location)
        }
    }

    /**
     * Built from the current camera, so target, zoom and tilt stay as they are and only the
     * bearing follows the fix, turning the map with the direction of travel.
     */
    private fun setCameraPosition(location: Location) {
        val newCameraPosition = CameraPosition.builder(mMap.cameraPosition)
            .bearing(location.bearing)
            .build()

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition))
    }

    /**
     * Zoom 17 gives a street-level view centred on the fix; used when a route has been drawn.
     */
    private fun setCameraZoom(location: Location) {
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
            LatLng(
                location.latitude,
                location.longitude
            ), 17f
        )
        mMap.animateCamera(cameraUpdate)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // mMap is assigned whatever the connection, since every later use of mMap relies on it;
        // the map is set up only when a connection is reported.
        mMap = googleMap
        if (NetworkConnectivity.instance.isConnected) {
            mMap.isTrafficEnabled = false
            // Without either location permission it returns here, leaving zoom controls off and
            // the my-location layer as it was.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            mMap.isMyLocationEnabled = false
            val uiSettings = mMap.uiSettings
            uiSettings.isZoomControlsEnabled = true
        }
    }

    /**
     * Works from the stored currentLocation, which the listener sets to the same fix just before
     * calling; the location parameter is only passed on to getDirectionCall.
     */
    private fun getCurrentLocation(location: Location?) {

        if (currentLocation != null) {

            val latLng = LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
            val locationA = Location("locationA")
            locationA.latitude = currentLocation!!.latitude
            locationA.longitude = currentLocation!!.longitude
            val locationB = Location("locationB")
            locationB.latitude = dropoffArab.latitude
            locationB.longitude = dropoffArab.longitude
            // distanceTo gives metres; for example a fix 25 m from dropoffArab shows the arrival
            // message and skips the marker and the route check.
            val distanceInMeters = locationA.distanceTo(locationB)
            if (distanceInMeters < 30) {
                showErrorMessage("You are on your destination")
            } else {
                if (marker != null){
                    marker!!.remove()
                }
                val point = MarkerOptions()
                    .icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.point)
                    ).position(latLng)
                    .title("Your current point.")

                marker = mMap.addMarker(point)

                // moveCamera jumps without animation; setCameraPosition then animates only the
                // bearing around this new target.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))

                // Geodesic segments with a 50 m tolerance: a fix within 50 m of any segment of
                // routelist counts as on the route, and an empty routelist gives false.
                val result: Boolean = PolyUtil.isLocationOnPath(
                    latLng,
                    routelist,
                    true,
                    50.0
                )
                // Off the drawn route: drop it and request directions again
                if (!result) {
                    if (polyline != null){
                        polyline!!.remove()
                        polyline = null
                        routelist.clear()
                        getDirectionCall(location!!)
                    }
                }

            }
        }
    }

    private fun showDistance(distanceInMeters: Float) {
        val distanceInKm = distanceInMeters * 0.001
        val distancenew = String.format("%.2f", distanceInKm)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeImage -> finish()
            R.id.zoomOutImage -> {
                // Sets the lowest zoom level the map allows to 10, limiting how far out the user
                // can zoom.
                mMap.setMinZoomPreference(10.0f)
            }

            R.id.recenterTextView -> {
                // Before the first fix there is nothing to centre on, so the tap is ignored.
                if (currentLocation != null) {
                    val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            currentLocation!!.latitude,
                            currentLocation!!.longitude
                        ), 17f
                    )
                    mMap.animateCamera(cameraUpdate)
                }
            }
        }
    }


    private fun getDirectionCall(location: Location){
    }


    // Receiving data from Api

    private fun getMapDirectionModel(){
            val repository = MapRepository()
            // ViewModelProvider keeps the same MapModel across configuration changes; the factory
            // supplies the repository it is built with.
            mapModel = ViewModelProvider(this, MapModelFactory(repository)).get(MapModel::class.java)

            // Observers are bound to this activity's lifecycle, so responses arrive only while it
            // is started and stop after destroy.
            mapModel.directionResponse.observe(this) { response ->
                Log.d("TAG", response.toString())
                Log.i("TripMapActivity", "inside on success" + response.routes.size)
                if (response.routes.isNotEmpty()) {

                    // Only the first route and its first leg are used; duration, distance and both
                    // end markers come from that leg.
                    val data = response.routes[0]
                    val duration: Duration = data.legs[0].duration
                    val distance: Distance = data.legs[0].distance
                    val startLocation: StartLocation = data.legs[0].start_location
                    val endLocation: EndLocation = data.legs[0].end_location

                    val start = LatLng(startLocation.lat, startLocation.lng)
                    val end = LatLng(endLocation.lat, endLocation.lng)

                    // These markers are not kept in fields; only mMap.clear removes them.
                    mMap.addMarker(
                        MarkerOptions()
                            .icon(
                                BitmapDescriptorFactory.fromResource(R.drawable.location_pick)
                            ).position(start)
                            .title("Your pickup point.")
                    )

                    mMap.addMarker(
                        MarkerOptions()
                            .icon(
                                BitmapDescriptorFactory.fromResource(R.drawable.location_drop)
                            ).position(end)
                            .title("Your dropoff point.")
                    )


                    timeTextView?.text = duration.text
                    distanceTextView?.text = distance.text

                    Log.i("TripMapActivity","Legs length : "+data.legs.size)

                    if (data.legs.isNotEmpty()){

                        val steps = data.legs[0].steps

                        Log.i("TripMapActivity","Steps size :"+steps.size)

                        // Each step adds its start point, its decoded polyline points and its end
                        // point in that order, so shared corner points repeat; two steps with
                        // three decoded points each add ten points.
                        for (i in steps.indices){

                            val step = steps[i]
                            val startLocations = step.start_location

                            // routelist is appended to, not reset, here; it is emptied only on
                            // off-route, back and destroy.
                            routelist.add(LatLng(startLocations.lat,startLocations.lng))
                            Log.i("TripMapActivity","Start Location :"+startLocations.lat.toString()+
                                    ", "+startLocations.lng.toString())

                            // PolyUtil.decode turns the step's encoded polyline string into the
                            // list of LatLng points it encodes.
                            val points = PolyUtil.decode(step.polyline.points)

                            routelist.addAll(points)

                            val endLocationpoly = step.end_location
                            routelist.add(LatLng(endLocationpoly.lat,endLocationpoly.lng))
                            Log.i("TripMapActivity","End Location :"+endLocationpoly.lat.toString()+
                                    ", "+endLocationpoly.lng.toString())

                        }

                    }

                }

                Log.i("TripMapActivity","routelist size : "+routelist.size)

                // Runs even when the response had no routes, so any points still left in routelist
                // are drawn again.
                if (routelist.isNotEmpty()) {


                    ////to Specify and draw a polyline
                    val polyLineOptions = PolylineOptions()
                        .width(25F)
                        .color(getColor(R.color.route_color))
                    // Geodesic lines follow the earth's curvature between points, matching the
                    // geodesic flag used by the off-route check.
                    polyLineOptions.geodesic(true)

                    for (i in routelist.indices){
                        polyLineOptions.add(routelist[i])
                    }

                    // Zooms to the device only if a fix has arrived; otherwise the camera stays
                    // where it is.
                    if (currentLocation != null){
                        setCameraZoom(currentLocation!!)
                    }

                    // Stored so getCurrentLocation can remove it when the device leaves the route.
                    polyline = mMap.addPolyline(polyLineOptions)

                }

            }

            // Errors from the model are shown as text through showErrorMessage.
            mapModel.errorMessage.observe(this) {
                showErrorMessage(it.toString())
            }

            mapModel.loading.observe(this) {
            }


    }

}
