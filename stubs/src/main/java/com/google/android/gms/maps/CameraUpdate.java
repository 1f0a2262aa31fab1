// Stand-in for Google Maps' CameraUpdate: the map is drawn by the Google Play services app, which can't run here; holds the camera change to apply.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(CameraPosition position, LatLng target, Float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update: a whole position, or a new target (and zoom) keeping the rest. */
    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        CameraPosition.Builder builder = CameraPosition.builder(current).target(target);
        if (zoom != null) {
            builder.zoom(zoom);
        }
        return builder.build();
    }
}
