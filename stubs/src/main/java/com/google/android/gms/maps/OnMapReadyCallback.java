// Stand-in for Google Maps' OnMapReadyCallback: the map is drawn by the Google Play services app, which can't run here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
