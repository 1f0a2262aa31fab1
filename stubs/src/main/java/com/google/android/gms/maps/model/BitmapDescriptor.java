// Stand-in for Google Maps' BitmapDescriptor: the map is drawn by the Google Play services app, which can't run here; names a marker's image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
