// Stand-in for the maps SDK's PolylineOptions (short name q3.j_2): points, width, colour and end caps.
package q3;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class j_2 {
    final List<LatLng> points = new ArrayList<>();
    float width = 10;
    int color = 0xFF000000;
    k_2 startCap, endCap;

    /** width */
    public j_2 C(float pixels) {
        width = pixels;
        return this;
    }

    /** color */
    public j_2 d(int argb) {
        color = argb;
        return this;
    }

    /** add points */
    public j_2 b(LatLng... more) {
        points.addAll(Arrays.asList(more));
        return this;
    }

    /** startCap */
    public j_2 e(k_2 cap) {
        startCap = cap;
        return this;
    }

    /** endCap */
    public j_2 B(k_2 cap) {
        endCap = cap;
        return this;
    }
}
