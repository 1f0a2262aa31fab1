// Stand-in for Google Maps' BitmapDescriptorFactory: the map is drawn by the Google Play services app, which can't run here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
