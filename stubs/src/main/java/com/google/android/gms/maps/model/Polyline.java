// Stand-in for Google Maps' Polyline: the map is drawn by the Google Play services app, which can't run here; a line kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean geodesic;
    private final List<Polyline> map;

    /** Made by GoogleMap.addPolyline; map is the list of polylines on that map. */
    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.geodesic = options.isGeodesic();
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public void remove() {
        map.remove(this);
    }
}
