// Stand-in for the maps SDK's CameraUpdateFactory (short name o3.b_2); its results, camera updates, are b_2 objects too.
package o3;

import com.google.android.gms.maps.model.LatLng;

public final class b_2 {
    final LatLng target;
    final float zoom;
    final boolean relative;

    private b_2(LatLng target, float zoom, boolean relative) {
        this.target = target;
        this.zoom = zoom;
        this.relative = relative;
    }

    /** newLatLngZoom */
    public static b_2 a(LatLng target, float zoom) {
        return new b_2(target, zoom, false);
    }

    /** zoomIn */
    public static b_2 b() {
        return new b_2(null, 1, true);
    }

    /** zoomOut */
    public static b_2 c() {
        return new b_2(null, -1, true);
    }
}
