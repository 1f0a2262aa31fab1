// Stand-in for Google Maps' MarkerOptions: the map is drawn by the Google Play services app, which can't run here; keeps a marker's settings.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private BitmapDescriptor icon;
    private LatLng position;
    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
