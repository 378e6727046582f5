package app.compass;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torlenex.android.compass.Main_Pager_Activity;
import com.torlenex.android.compass.R;

import org.rajawali3d.view.SurfaceView;

public class CompassFragment2 extends Fragment {
    public SurfaceView surfaceView;
    public CompassRenderer renderer;
    public boolean paused;
    public boolean sensorsRegistered;
    public Main_Pager_Activity activity;

    public CompassFragment2() {
        // Required empty public constructor
        sensorsRegistered = false;
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
        // The EGL context is asked to be kept across the pause.
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.onPause();

        unregisterSensors();

        super.onPause();
    }

    /**
     * This uses the same preference as WorldGlobeRenderer.startSensors: rotation vector first,
     * then accelerometer and magnetometer when it is absent or fails to register. renderer must
     * already exist, so this can only run after onCreateView.
     */
    public void registerSensors() {
        if (!CompassRenderer.hasRotationVectorSensor(getContext())) {
            renderer.sensorManager.registerListener(renderer, renderer.accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            renderer.sensorManager.registerListener(renderer, renderer.magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
        } else {
            renderer.useRotationVector = renderer.sensorManager.registerListener(renderer, renderer.rotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
            if (!renderer.useRotationVector) {
                renderer.sensorManager.registerListener(renderer, renderer.accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
                renderer.sensorManager.registerListener(renderer, renderer.magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }

        // Both flags are set after the attempt, whatever the registration calls returned.
        // unregisterSensors never clears pendingFlag, so onActivityCreated will not register again while it stays
        // true.
        sensorsRegistered = true;
        activity.pendingFlag = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pause unregistered the sensors; the visible 3D page registers them again here, since
        // the activity's onResume registers it only in Magnet mode or with GPS off.
        if (paused) {
            if (activity.pageIndex == 0 && !sensorsRegistered) {
                registerSensors();
            }
        }

        surfaceView.onResume();
        paused = false;
    }

    public void unregisterSensors() {
        // renderer is null until onCreateView runs, and these checks let this be called at any point.
        if (renderer != null) {
            if (renderer.sensorManager != null) {
                renderer.sensorManager.unregisterListener(renderer);
                sensorsRegistered = false;
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a Main_Pager_Activity, or the cast throws.
        activity = (Main_Pager_Activity) getActivity();

        // Registers only when neither this fragment nor the activity's pendingFlag records a prior
        // registration.
        if (!sensorsRegistered) {
            if (!activity.pendingFlag) {
                registerSensors();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Main_Pager_Activity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        surfaceView = new SurfaceView(getContext());
        surfaceView.setFrameRate(60.0);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // renderer is created here, and registerSensors dereferences it.
        renderer = new CompassRenderer(getContext());
        surfaceView.setSurfaceRenderer(renderer);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.empty_layout, container, false);

        ViewGroup parentView = rootView.findViewById(R.id.three_d_compass_holder);
        parentView.addView(surfaceView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
