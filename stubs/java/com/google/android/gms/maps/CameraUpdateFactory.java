// Stand-in for the maps SDK's CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, false);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null, 1, true);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(null, -1, true);
    }
}
