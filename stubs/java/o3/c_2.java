// Stand-in for the maps SDK's GoogleMap (short name o3.c_2): a camera (target and zoom) moved by the app's camera
// updates and by drags across the map view (web-mercator scale, 256 dp world at zoom 0), reported to the camera
// listeners; markers and polylines are kept as plain objects.
package o3;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class c_2 implements View.OnTouchListener {
    private static final int REASON_GESTURE = 1, REASON_DEVELOPER_ANIMATION = 3;

    /** OnCameraIdleListener */
    public interface a_2 {
        void a();
    }

    /** OnCameraMoveListener */
    public interface b_2 {
        void a();
    }

    /** OnCameraMoveStartedListener */
    public interface c_3 {
        void a(int reason);
    }

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = 1;
    private boolean myLocation;
    private final h_2 settings = new h_2();
    final List<q3.g_2> markers = new ArrayList<>();
    final List<q3.i_2> polylines = new ArrayList<>();
    private a_2 idleListener;
    private b_2 moveListener;
    private c_3 moveStartedListener;
    private float lastX, lastY;
    private boolean dragging;

    /** getCameraPosition */
    public CameraPosition d() {
        return new CameraPosition(target);
    }

    /** moveCamera */
    public void f(o3.b_2 update) {
        if (update.target != null) {
            target = update.target;
        }
        zoom = Math.max(2, Math.min(21, update.relative ? zoom + update.zoom : update.zoom));
        started(REASON_DEVELOPER_ANIMATION);
        moved();
        loaded();
    }

    /** animateCamera: moves at once */
    public void c(o3.b_2 update) {
        f(update);
    }

    /** setOnCameraIdleListener */
    public void i(a_2 listener) {
        idleListener = listener;
    }

    /** setOnCameraMoveListener */
    public void j(b_2 listener) {
        moveListener = listener;
    }

    /** setOnCameraMoveStartedListener */
    public void k(c_3 listener) {
        moveStartedListener = listener;
    }

    /** addMarker */
    public Marker a(q3.g_2 options) {
        markers.add(options);
        return new Marker(() -> markers.remove(options));
    }

    /** addPolyline */
    public q3.i_2 b(q3.j_2 options) {
        q3.i_2 polyline = new q3.i_2(options);
        polylines.add(polyline);
        return polyline;
    }

    /** setMapType */
    public void g(int type) {
        mapType = type;
    }

    /** getUiSettings */
    public h_2 e() {
        return settings;
    }

    /** setMyLocationEnabled */
    public void h(boolean enabled) {
        myLocation = enabled;
    }

    /** Reports the camera idle: after the map has loaded and after each move. */
    public void loaded() {
        if (idleListener != null) {
            idleListener.a();
        }
    }

    private void started(int reason) {
        if (moveStartedListener != null) {
            moveStartedListener.a(reason);
        }
    }

    private void moved() {
        if (moveListener != null) {
            moveListener.a();
        }
    }

    /** A drag pans the camera so the ground under the finger follows it. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    started(REASON_GESTURE);
                }
                double world = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
                double x = (target.longitude + 180) / 360 * world - (event.getX() - lastX);
                double y = (1 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(target.latitude) / 2)) / Math.PI) / 2 * world
                        - (event.getY() - lastY);
                target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))),
                        x / world * 360 - 180);
                moved();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    loaded();
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
