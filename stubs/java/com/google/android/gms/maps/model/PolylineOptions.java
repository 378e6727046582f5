// Stand-in for the maps SDK's PolylineOptions: points, width, colour and end caps.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10;
    int color = 0xFF000000;
    RoundCap startCap, endCap;

    public PolylineOptions width(float pixels) {
        width = pixels;
        return this;
    }

    public PolylineOptions color(int argb) {
        color = argb;
        return this;
    }

    public PolylineOptions add(LatLng... more) {
        points.addAll(Arrays.asList(more));
        return this;
    }

    public PolylineOptions startCap(RoundCap cap) {
        startCap = cap;
        return this;
    }

    public PolylineOptions endCap(RoundCap cap) {
        endCap = cap;
        return this;
    }
}
