/*
 * Shows a map with the user's location layer and opens a trip detail sheet over it. onCreate
 * requests the map asynchronously and shows the sheet at once. onMapReady then turns on the
 * location layer only when fine or coarse location permission is granted.
 */
package com.valratix.ashwheels

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.valratix.ashwheels.fragments.TripDetailSheet

class MapActivity : BaseActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_map)
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // The map arrives later in onMapReady, and mMap stays unset until then.
        mapFragment.getMapAsync(this)
        TripDetailSheet().show(supportFragmentManager, "RatingBar")
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Either permission is enough; with neither, the layer stays off and no permission request
        // is made.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        )
            return
        mMap.setMyLocationEnabled(true)
    }

    companion object {
        /**
         * Unlike MainActivity.start, the caller is not finished, so pressing back returns to it.
         */
        fun start(activity: Activity, tripId: String) {
            val intent = Intent(activity, MapActivity::class.java)
            intent.putExtra("tripId", tripId)
            activity.startActivity(intent)
        }
    }

}
