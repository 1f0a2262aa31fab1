package com.valratix.ashwheels.locations;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location fixes from the GPS and network providers for a screen: continuous updates, or a single
 * fix. Without the location permission nothing is delivered.
 */
public class GpsLocation {

    private static final long INTERVAL_MS = 3000;

    private final LocationManager locationManager;
    private OnLocationListener onLocationListener;

    private final LocationListener continuousListener = new ProviderListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    private final LocationListener singleListener = new ProviderListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
            deliver(location);
        }
    };

    public GpsLocation(Activity activity) {
        locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
    }

    /**
     * Every fix from either provider goes to the listener until stopLocationUpdates().
     */
    public void startContinueLocationUpdates() {
        request(continuousListener);
    }

    /**
     * The next fix from either provider goes to the listener, then updates stop.
     */
    public void startLocationUpdates() {
        request(singleListener);
    }

    public void stopLocationUpdates() {
        if (locationManager == null) {
            return;
        }
        locationManager.removeUpdates(continuousListener);
        locationManager.removeUpdates(singleListener);
    }

    private void request(LocationListener listener) {
        if (locationManager == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0f, listener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // No location permission: nothing is delivered.
            }
        }
    }

    private void deliver(Location location) {
        if (onLocationListener != null) {
            onLocationListener.onLocationChanged(location);
        }
    }

    /**
     * Provider state changes need no action here.
     */
    private abstract static class ProviderListener implements LocationListener {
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
}
