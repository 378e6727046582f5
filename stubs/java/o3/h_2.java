// Stand-in for the maps SDK's UiSettings (short name o3.h_2): the map draws no controls, so it only keeps the flags.
package o3;

public class h_2 {
    private boolean myLocationButton, zoomControls = true;

    /** setMyLocationButtonEnabled */
    public void a(boolean enabled) {
        myLocationButton = enabled;
    }

    /** setZoomControlsEnabled */
    public void b(boolean enabled) {
        zoomControls = enabled;
    }
}
