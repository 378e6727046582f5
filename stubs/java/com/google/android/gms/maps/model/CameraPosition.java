// Stand-in for the maps SDK's CameraPosition: where the map's camera points.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    /** target */
    public final LatLng e;

    public CameraPosition(LatLng target) {
        e = target;
    }
}
