// Stand-in for Google Maps' Marker: the map is drawn by the Google Play services app, which can't run here; a marker kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> map;

    /** Made by GoogleMap.addMarker; map is the list of markers on that map. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        map.remove(this);
    }
}
