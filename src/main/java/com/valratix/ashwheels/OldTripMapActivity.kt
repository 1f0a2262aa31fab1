/*
 * Shows a map with a pickup marker at the first GPS fix and a drop-off marker at the fixed
 * dropoffPak point, then fetches a driving route between them from the Directions web service and
 * draws it. onCreate binds the views and the view-model observers, requests the map asynchronously
 * and starts GPS updates. The first fix goes to setPinAndCallDirectionApi, which runs DownloadTask
 * and then ParserTask to fill points, polyline and data. Each later fix goes to
 * getCurrentLocation, which moves a marker and requests a new route once the user is more than 50
 * m off the drawn path. mMap is set only in onMapReady, so any path that touches it needs that
 * callback to have run first.
 */
package com.valratix.ashwheels

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.AsyncTask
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
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.PolyUtil
import com.valratix.ashwheels.locations.GpsLocation
import com.valratix.ashwheels.locations.OnLocationListener
import com.valratix.ashwheels.model.mapRoute.MapRouteParentModel
import com.valratix.ashwheels.model.mapRoute.StartLocation
import com.valratix.ashwheels.model.mapRoute.Step
import com.valratix.ashwheels.netConnectivity.NetworkConnectivity
import com.valratix.ashwheels.repository.MapRepository
import com.valratix.ashwheels.util.DataParser
import com.valratix.ashwheels.util.GPSTracker
import com.valratix.ashwheels.viewModel.map.MapModel
import com.valratix.ashwheels.viewModel.map.MapModelFactory
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class OldTripMapActivity : BaseActivity(), OnMapReadyCallback, View.OnClickListener {
    /**
     * Assigned only in onMapReady; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMap: GoogleMap
    var distanceTextView: TextView? = null
    var timeTextView: TextView? = null
    var reCenterTextView: TextView? = null
    var zoomOutImageView: ImageView? = null
    var closeImageView: ImageView? = null
    var mgpsTracker: GPSTracker? = null
    var gpsLocation: GpsLocation? = null
    /**
     * Latest GPS fix, read by the recenter button and cleared on back press and destroy.
     */
    var currentLocation: Location? = null
    /**
     * Holds the single moving "current point" marker so that each tracked fix can remove the
     * previous one before adding its own.
     */
    var marker: Marker? = null

    var dropoffArab = LatLng(27.8514629, 48.7972844)
    /**
     * The only destination used here: the drop-off pin, the 10 m arrival check and the destination
     * parameter of the route URL all read it.
     */
    var dropoffPak = LatLng(31.7034690, 74.0152751)

    //direction API
    private var isDirectionCalled = false
    /**
     * Route line drawn by ParserTask; getCurrentLocation requests a new route only while this is
     * non-null.
     */
    var polyline: Polyline? = null
    lateinit var mapModel: MapModel
    /**
     * Written on the background thread in ParserTask.doInBackground and read in onPostExecute to
     * fill the distance and duration text.
     */
    var data: MapRouteParentModel? = null

    companion object {
        /**
         * Starts this activity with the given string stored under the "status" extra.
         */
        fun start(activity: Activity, status: String) {
            val intent = Intent(activity, OldTripMapActivity::class.java)
            intent.putExtra("status", status)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_map)
        setUi()
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady arrives later through this callback, while GPS updates start on the next
        // line.
        mapFragment.getMapAsync(this)
        startGpsLocation()

    }

    private fun setUi() {
        distanceTextView = findViewById(R.id.distanceTextView)
        timeTextView = findViewById(R.id.timeTextView)
        reCenterTextView = findViewById(R.id.recenterTextView)
        zoomOutImageView = findViewById(R.id.zoomOutImage)
        closeImageView = findViewById(R.id.closeImage)
        reCenterTextView!!.setOnClickListener(this)
        closeImageView!!.setOnClickListener(this)
        closeImageView!!.setOnClickListener(this)
        getMapDirectionResponse()


    }


    private fun startGpsLocation() {
        gpsLocation = GpsLocation(this)
        gpsLocation!!.setOnLocationListener(object : OnLocationListener {
            override fun onLocationChanged(location: Location) {
                currentLocation = location

                // isDirectionCalled becomes true once the first fix has pinned the points and
                // requested a route. Every later fix goes to position tracking.
                if (isDirectionCalled) {
                    getCurrentLocation(location)
                } else {
                    setPinAndCallDirectionApi(location)
                }
                gpsLocation?.startLocationUpdates()


            }
        })
        gpsLocation?.startLocationUpdates()
    }

    /**
     * Stops updates and resets the route state so that a fix arriving while the activity finishes
     * cannot draw again or request a route.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        gpsLocation?.stopLocationUpdates()
        currentLocation = null
        isDirectionCalled = false
        if (polyline != null) {
            polyline!!.remove()
            polyline = null
            // points is cleared together with polyline so that the path check and the next
            // ParserTask start from an empty list.
            points.clear()
        }
        mMap.clear()

    }

    //stop services when destory
    override fun onDestroy() {
        super.onDestroy()
        gpsLocation?.stopLocationUpdates()
        isDirectionCalled = false
        currentLocation = null
        if (polyline != null) {
            polyline!!.remove()
            polyline = null
            points.clear()
        }
        mMap.clear()
    }

    /**
     * A null location is ignored. Otherwise it pins the drop-off and pickup, zooms to the pickup
     * and sets the flag before the request, so the next fix goes to tracking even if the route has
     * not arrived yet.
     */
    private fun setPinAndCallDirectionApi(location: Location?) {
        if (location != null) {
            mMap.addMarker(
                MarkerOptions().icon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.location_drop
                    )
                ).position(dropoffPak).title("Your dropoff point.")
            )

            val myLocation = LatLng(
                location.latitude,
                location.longitude
            )

            mMap.addMarker(
                MarkerOptions().icon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.location_pick
                    )
                ).position(myLocation).title("Your pickup point.")
            )

            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLocation, 19f)
            mMap.animateCamera(cameraUpdate)
            isDirectionCalled = true
            getDirectionApiCall(myLocation)
        }
    }

    /**
     * When the network reports no connection, the map is stored but left at its defaults. When
     * neither fine nor coarse location permission is granted, it returns before turning off the
     * my-location layer and enabling the zoom controls.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        mMap = googleMap
        if (NetworkConnectivity.getInstance().isConnected()) {
            mMap.isTrafficEnabled = false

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
            mMap.uiSettings.isZoomControlsEnabled = true
        }
    }


    /**
     * Shared route coordinates: ParserTask appends to this list, getCurrentLocation tests fixes
     * against it and clears it before a reroute.
     */
    val points: ArrayList<LatLng> = ArrayList()


    /**
     * A null point is ignored. Otherwise it builds the URL and starts DownloadTask, whose result
     * is passed on to ParserTask, which draws the line.
     */
    private fun getDirectionApiCall(current: LatLng?) {
        if (current != null) {
            val url: String = getDirectionsUrl(current)
            DownloadTask().execute(url)
        }
    }

    /**
     * Handles every fix after the first: arrival check, then marker move, camera follow and
     * reroute when off the path.
     */
    private fun getCurrentLocation(location: Location?) {
        if (location != null) {
            val myLocation = LatLng(
                location.latitude,
                location.longitude
            )

            //check if drop off reached, 10 meter allowance

            val locationA = Location("locationA")
            locationA.latitude = location.latitude
            locationA.longitude = location.longitude

            val locationB = Location("locationB")
            locationB.latitude = dropoffPak.latitude
            locationB.longitude = dropoffPak.longitude

            // distanceTo returns meters. A fix 8.5 m from dropoffPak only shows the arrival
            // message, with no marker, camera or route update. A fix 12 m away takes the tracking
            // branch.
            val distance: Float = locationA.distanceTo(locationB)
            if (distance < 10) {
                showErrorMessage("You are on your destination")

            } else {
                val cameraUpdate =
                    CameraUpdateFactory.newLatLngZoom(myLocation, 20f)
                if (marker != null) {
                    marker?.remove()
                }
                //move the current point marker as the location changes
                val marker = MarkerOptions().icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.point)
                ).position(myLocation).title("Your current point.")
                marker.let {
                    this.marker = mMap.addMarker(it)
                }
                // newLatLng keeps the current zoom level and only pans the camera.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(myLocation))

                // Tolerance is 50 m measured geodesically: a fix 30 m from the line keeps the
                // route, one 60 m away clears it and requests a new one. Because polyline stays
                // null until the new route is drawn, fixes that arrive in between send no further
                // request. An empty points list never matches.
                if (!PolyUtil.isLocationOnPath(myLocation, points, true, 50.0)) {
                    if (polyline != null) {
                        polyline!!.remove()
                        polyline = null
                        points.clear()
                        getDirectionApiCall(myLocation)
                    }
                }

            }
        }
    }

    //    Get Distance
    private fun showDistance(meterDistance: Float) {
        val kmDistance = 0.001 * meterDistance

        var strDistance: String? = null
        strDistance = String.format("%.2f", kmDistance)
    }

    /**
     * Runs downloadUrl off the main thread. Any exception leaves the result empty, and
     * onPostExecute starts parsing only for a non-empty body, so a failed download draws nothing.
     */
    inner class DownloadTask : AsyncTask<String?, Void?, String>() {
        override fun doInBackground(vararg url: String?): String {
            var data = ""
            try {
                if (url.size > 0)
                    data = downloadUrl(url[0].toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return data
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            if (result != null && result.length > 0) {
                val parserTask: ParserTask = ParserTask()
                parserTask.execute(result)
            }

        }
    }


    /**
     * Parses the response twice: DataParser gives the lists of lat/lng maps used for the line, and
     * MapRouteParentModel gives the leg distances and durations shown in the text views.
     */
    inner class ParserTask : AsyncTask<String, Int, List<List<HashMap<String, String>>>>() {
        override fun doInBackground(vararg jsonData: String?): List<List<HashMap<String, String>>> {
            var routes: List<List<HashMap<String, String>>>? = null
            try {
                val jsonObject = JSONObject(jsonData[0])
                val parser = DataParser()
                val model = MapRouteParentModel()
                routes = parser.parse(jsonObject)
                data = model.initWithJSONObject(jsonObject)


            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A parse failure returns an empty list, so the drawing loop in onPostExecute runs
            // zero times.
            return routes ?: ArrayList()
        }


        override fun onPostExecute(result: List<List<HashMap<String, String>>>?) {
            super.onPostExecute(result)
            // Local alias of the activity's list, so every add below goes into the shared points.
            var points = points
            var lineoptions = PolylineOptions()

            for (i in result!!.indices) {
                val path = result[i]
                for (j in path.indices) {
                    val point = path[j]
                    val lat = point["lat"]!!.toDouble()
                    val lng = point["lng"]!!.toDouble()
                    val position = LatLng(lat, lng)
                    points.add(position)
                }
                lineoptions.addAll(points)
                lineoptions.width(25f)
                lineoptions.color(
                    getColor(R.color.route_color)
                )
                lineoptions.geodesic(true)
                // Once set, later fixes go to getCurrentLocation, which can trigger a reroute.
                isDirectionCalled = true


            }


            // polyline is assigned only when points were parsed. getCurrentLocation reroutes only
            // while polyline is non-null.
            if (points.size != 0) {
                // Drawn only when at least one point was parsed, which is what makes rerouting
                // possible in getCurrentLocation.
                polyline = mMap.addPolyline(lineoptions)

            }

            //Get Distance
            for (routesIndex in 0 until (data?.routes?.size ?: 0)) {
                val legs = data!!.routes[routesIndex].legs
                for (legIndex in 0 until legs.size) {
                    val distance = legs[legIndex].distance
                    distanceTextView?.text = distance.text
                    var num = distance.text.split(" ")
                    var value = num[0]
                    if (value.contains(",")) {
                        value = value.replace(",", "")
                    }
                    if (value.contains(".")) {
                        val num = value.replace(".", "")
                    }

                    val duration = legs[legIndex].duration
                    timeTextView?.text = duration.text
                }
            }

        }
    }

    /**
     * The origin is the given fix and the destination is always dropoffPak, with driving mode.
     */
    private fun getDirectionsUrl(pickUpPoint: LatLng): String {
        // Origin of route
        // Doubles are written with their default toString, so the query reads like
        // "origin=31.703469,74.0152751".
        val str_origin = "origin=" + pickUpPoint.latitude + "," + pickUpPoint.longitude
        // Destination of route
        val str_dest = "destination=" + dropoffPak.latitude + "," + dropoffPak.longitude

        val mode = "mode=driving"
        // Building the parameters to the web service
        val parameters = "$str_origin&$str_dest&$mode"
        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/directions/" + "json" + "?" + parameters + "&key=YOUR_API_KEY"
    }

    /**
     * Exceptions raised inside the try are printed and the result stays empty. The finally block
     * closes the stream and disconnects in every case.
     */
    @Throws(IOException::class)
    private fun downloadUrl(strUrl: String?): String {
        var data = ""
        var iStream: InputStream? = null
        var urlConnection: HttpURLConnection? = null
        try {
            val url: URL = URL(strUrl)
            // Creating an http connection to communicate with url
            urlConnection = url.openConnection() as HttpURLConnection
            // Connecting to url
            urlConnection.connect()
            // Reading data from url
            iStream = urlConnection.getInputStream()
            val br = BufferedReader(InputStreamReader(iStream))
            val sb = StringBuffer()
            var line: String? = ""
            // also assigns each read line before the null test. readLine strips line breaks, so
            // the body is joined without them, which JSON parsing tolerates.
            while (br.readLine().also { line = it } != null) {
                sb.append(line)
                data = sb.toString()
            }
            br.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            iStream!!.close()
            urlConnection!!.disconnect()
        }
        return data
    }

    /**
     * Recenter animates to the last fix at zoom 19 and does nothing before the first fix arrives.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == R.id.zoomOutImage) {

        } else if (id != null && id == R.id.recenterTextView) {
            if (currentLocation != null) {
                val lat = currentLocation!!.latitude
                val lon = currentLocation!!.longitude
                val cameraUpdate =
                    CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 19f)
                mMap.animateCamera(cameraUpdate)
            }
        }

    }

    /**
     * Gets MapModel through ViewModelProvider with a factory around MapRepository, so the instance
     * outlives configuration changes. Observers are tied to this activity's lifecycle.
     */
    private fun getMapDirectionResponse() {
        val repository = MapRepository()
        val factory = MapModelFactory(repository)
        mapModel = ViewModelProvider(this, factory).get(MapModel::class.java)
        mapModel.directionResponse.observe(this) {
            Log.d("TAG", it.toString())
            Log.i("RouteLog", "inside on success" + it.routes.size)

            var routeList = mutableListOf<LatLng>()
            // Only the first route and its first leg are used. Each step adds its start point, its
            // decoded line and its end point, in that order.
            if (it.routes.size > 0) {
                val routes = it.routes[0]
                Log.i("RouteLog", "Legs length : " + routes.legs.size)
                if (routes.legs.size > 0) {
                    val steps: List<Step> = routes.legs[0].steps
                    Log.i("RouteLog", "Steps size :" + steps.size)
                    for (i in steps.indices) {
                        val step: Step = steps[i]
                        val startLatLng: StartLocation = step.start_location
                        routeList.add(LatLng(startLatLng.lat, startLatLng.lng))
                        Log.i(
                            "RouteLog",
                            "Start Location :" + startLatLng.lat.toString() + ", " + startLatLng.lng.toString()
                        )
                        // PolyUtil.decode turns the step's encoded polyline string into
                        // coordinates. Since start and end points are added around it, boundaries
                        // shared by consecutive steps appear more than once.
                        val coord: List<LatLng> = PolyUtil.decode(step.polyline.points)
                        routeList.addAll(coord)
                        val endLatLng: StartLocation = step.end_location
                        routeList.add(LatLng(endLatLng.lat, endLatLng.lng))
                        Log.i(
                            "RouteLog",
                            "End Location :" + endLatLng.lat.toString() + ", " + endLatLng.lng.toString()
                        )
                    }
                }
            }
            Log.i("RouteLog", "routelist size : " + routeList.size)
            // Draws a red 10 px line only when coordinates were collected. This line is not stored
            // in polyline, so a reroute does not remove it.
            if (routeList.size > 0) {
                val lineOptions = PolylineOptions()
                for (i in routeList.indices) {
                    lineOptions.add(routeList[i])
                }
                lineOptions.width(10f)
                lineOptions.color(Color.RED)
                mMap.addPolyline(lineOptions)
            }
        }

        // Every error value from the view model is shown through showErrorMessage as a string.
        mapModel.errorMessage.observe(this) {
            showErrorMessage("$it")
        }

        mapModel.loading.observe(this) {
        }
    }
}
