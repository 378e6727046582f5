// Stand-in for the maps SDK's UiSettings: the map draws no controls, so it only keeps the flags.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean myLocationButton, zoomControls = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
