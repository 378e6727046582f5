// Stand-in for the maps SDK's Polyline: a line on the map, kept as its options and points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    final PolylineOptions options;
    private List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.options = options;
        points = new ArrayList<>(options.points);
    }

    /** A copy */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> newPoints) {
        points = new ArrayList<>(newPoints);
    }
}
