// Stand-in for the maps SDK's MarkerOptions (short name q3.g_2): a marker's position, title and icon.
package q3;

import com.google.android.gms.maps.model.LatLng;

public class g_2 {
    LatLng position;
    String title;
    b_2 icon;

    /** position */
    public g_2 B(LatLng latLng) {
        position = latLng;
        return this;
    }

    /** title */
    public g_2 C(String text) {
        title = text;
        return this;
    }

    /** icon */
    public g_2 x(b_2 descriptor) {
        icon = descriptor;
        return this;
    }
}
