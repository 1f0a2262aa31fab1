/*
 * Keeps the newest device position in one field, fed by the network and GPS providers. The
 * constructor calls getLocation, which registers this listener the first time a provider accepts
 * it and seeds the field from each provider's last known fix. Afterwards onLocationChanged
 * overwrites the field and the getters only read it. A call made before permission exists
 * registers nothing, so a later call retries.
 */
package com.valratix.ashwheels.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Last known position from the GPS and network providers, kept current by location updates.
 * Latitude and longitude read 0.0 until a fix is known.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates come at most every 10 seconds and only after about 10 metres of movement.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    private final LocationManager locationManager;
    private volatile Location location;
    private boolean updatesRequested;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    /**
     * Starts the updates on first use and returns the newest known fix (null when none).
     */
    public Location getLocation() {
        if (locationManager == null) {
            return location;
        }
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        // The loop tests the field, not this local, so the first successful call registers every
        // enabled provider, not just the first.
        boolean requested = updatesRequested;
        for (String provider : providers) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            try {
                if (!updatesRequested) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                    requested = true;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the later fix by timestamp; on a tie the GPS fix wins because that
                // provider is checked second.
                if (last != null && (location == null || last.getTime() >= location.getTime())) {
                    location = last;
                }
            } catch (SecurityException e) {
                // No location permission yet: keep what is known.
            }
        }
        updatesRequested = requested;
        return location;
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
