// Stand-in for the maps SDK's LatLng: latitude clamped to [-90, 90], longitude wrapped into [-180, 180).
package com.google.android.gms.maps.model;

public final class LatLng {
    /** latitude */
    public final double e;
    /** longitude */
    public final double f;

    public LatLng(double latitude, double longitude) {
        e = Math.max(-90, Math.min(90, latitude));
        f = longitude >= -180 && longitude < 180 ? longitude : ((longitude - 180) % 360 + 360) % 360 - 180;
    }
}
