// Stand-in for Google Maps' UiSettings: the map is drawn by the Google Play services app, which can't run here; keeps the settings it is given.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
