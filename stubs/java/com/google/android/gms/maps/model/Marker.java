// Stand-in for the maps SDK's Marker: a marker that addMarker put on the map, which remove takes off again.
package com.google.android.gms.maps.model;

public final class Marker {
    private final Runnable removal;

    public Marker(Runnable removal) {
        this.removal = removal;
    }

    public void remove() {
        removal.run();
    }
}
