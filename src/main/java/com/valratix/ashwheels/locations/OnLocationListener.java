package com.valratix.ashwheels.locations;

import android.location.Location;

/**
 * Receives each fix from GpsLocation, on the main thread.
 */
public interface OnLocationListener {
    void onLocationChanged(Location location);
}
