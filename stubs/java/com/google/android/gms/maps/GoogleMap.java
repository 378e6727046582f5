// Stand-in for the maps SDK's GoogleMap: a camera (target and zoom) moved by the app's camera updates and by drags
// across the map view (web-mercator scale, 256 dp world at zoom 0), reported to the camera listeners; markers and
// polylines are kept as plain objects.
package com.google.android.gms.maps;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements View.OnTouchListener {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final int REASON_GESTURE = 1, REASON_DEVELOPER_ANIMATION = 3;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocation;
    private final UiSettings settings = new UiSettings();
    final List<MarkerOptions> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private OnCameraIdleListener idleListener;
    private OnCameraMoveListener moveListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private float lastX, lastY;
    private boolean dragging;

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        zoom = Math.max(2, Math.min(21, update.relative ? zoom + update.zoom : update.zoom));
        started(REASON_DEVELOPER_ANIMATION);
        moved();
        loaded();
    }

    /** Moves at once */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return new Marker(() -> markers.remove(options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return settings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocation = enabled;
    }

    /** Reports the camera idle: after the map has loaded and after each move. */
    public void loaded() {
        if (idleListener != null) {
            idleListener.onCameraIdle();
        }
    }

    private void started(int reason) {
        if (moveStartedListener != null) {
            moveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void moved() {
        if (moveListener != null) {
            moveListener.onCameraMove();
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
