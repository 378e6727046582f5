// Stand-in for the maps SDK's Polyline (short name q3.i_2): a line on the map, kept as its options and points.
package q3;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    final j_2 options;
    private List<LatLng> points;

    public i_2(j_2 options) {
        this.options = options;
        points = new ArrayList<>(options.points);
    }

    /** getPoints: a copy */
    public List<LatLng> a() {
        return new ArrayList<>(points);
    }

    /** setPoints */
    public void b(List<LatLng> newPoints) {
        points = new ArrayList<>(newPoints);
    }
}
