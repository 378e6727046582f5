/*
 * Drives a 3D compass view from the device's orientation. onSensorChanged turns either
 * rotation-vector readings or smoothed accelerometer and magnetometer readings into a 4x4 rotation
 * matrix and stores it in rotationMatrix. It also writes the heading in whole degrees to a readout
 * text view found in the pager's first fragment. onRender runs each frame, converts the latest
 * rotationMatrix to a quaternion and rotates the model that initScene loaded, so initScene must
 * have built compassModel first. The class does not register itself for sensor events: the caller
 * registers it with sensorManager and sets useRotationVector to match what was registered.
 */
package app.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torlenex.android.compass.Main_Pager_Activity;
import com.torlenex.android.compass.R;

import java.util.List;

import org.rajawali3d.Object3D;
import org.rajawali3d.lights.ALight;
import org.rajawali3d.lights.DirectionalLight;
import org.rajawali3d.loader.LoaderOBJ;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.primitives.Plane;
import org.rajawali3d.renderer.Renderer;

/**
 * Renders the 3D compass model rotated by the device orientation and shows
 * the heading in the readout text view.
 */

public class CompassRenderer extends Renderer implements SensorEventListener {
    /**
     * Stays null until the first rotation matrix is published, so onRender leaves the model
     * unturned until then.
     */
    public Quaternion orientationQuat;
    public Plane bevelModel;
    public Object3D compassModel;
    private TextView readout;

    /**
     * These start as zero vectors rather than null, so the null check in onSensorChanged passes
     * from the first event.
     */
    public float [] gravity = new float[3];
    public float [] geomagnetic = new float[3];
    public double [] offset = new double[2];

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magnetometer;
    public Sensor rotationVectorSensor;

    public Context context;
    private Main_Pager_Activity pagerActivity;
    /**
     * Written by onSensorChanged and read by onRender; each assignment swaps in a new array, and
     * no branch changes an array after it has been assigned here.
     */
    public float [] rotationMatrix;
    public float [] orientation = new float[3];
    public i6.a_2 filter;
    public float [] rotationVector = new float[5];
    /**
     * Selects the rotation-vector branch of onSensorChanged; the registering code sets it to the
     * result of registering that sensor, so it stays false when only the accelerometer and
     * magnetometer are in use.
     */
    public boolean useRotationVector = false;


    public CompassRenderer(Context context) {
        super(context);

        this.context = context;
        pagerActivity = (Main_Pager_Activity) context;
        setFrameRate(60);
        filter = new i6.a_2();

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // On devices without a rotation vector sensor this field stays null, which keeps
        // onSensorChanged on the accelerometer path whatever useRotationVector says.
        if (hasRotationVectorSensor(context)) {
            rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    /**
     * Scans the full sensor list and stops at the first rotation-vector entry; an empty list gives
     * false.
     */
    public static boolean hasRotationVectorSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);

        boolean result = false;

        for (Sensor s : list) {
            if (s.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Remaps a rotation matrix in place so that its azimuth follows the top edge of the screen in
     * the given display rotation, as the accelerometer and magnetometer branches do.
     */
    public static void remapForDisplay(float[] matrix, int displayRotation) {
        // Display rotations of 90, 180 and 270 degrees swap or negate the X and Y axes; ROTATION_0
        // and any other value leave the matrix unchanged.
        switch (displayRotation) {
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(matrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, matrix);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(matrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, matrix);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(matrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, matrix);
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The readout lives in the view of pager fragment 0, which may not be built yet, so the
        // lookup is retried on every event until a view is found and is then cached.
        if (readout == null) {
            Fragment frag = pagerActivity.getPagerFragment(
                    (androidx.viewpager.widget.ViewPager) pagerActivity.findViewById(R.id.container), 0);
            if (frag != null) {
                ViewGroup rootView = (ViewGroup) frag.getView();
                if (rootView != null) {
                    readout = (TextView) rootView.findViewById(R.id.readout);
                }
            }
        }
        // Both branches remap the azimuth for display rotation; the 3D model turns by the matrix as
        // it is. Each matrix is filled before it is published to the frame callback.
        if (rotationVectorSensor != null && useRotationVector) {
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                // Events from other sensors keep the last stored vector, so the matrix is rebuilt
                // from that vector whichever sensor fired.
                rotationVector = event.values.clone();
            }
            float azimuth = 0;
            if (rotationVector != null) {
                float[] matrix = new float[16];
                SensorManager.getRotationMatrixFromVector(matrix, rotationVector);
                rotationMatrix = matrix;
                float[] adjusted = matrix.clone();
                remapForDisplay(adjusted, pagerActivity.getWindowManager().getDefaultDisplay().getRotation());
                SensorManager.getOrientation(adjusted, orientation);
                azimuth = orientation[0]; // orientation contains azimuth, pitch and roll
                // 57.29578 converts radians to degrees, and negative azimuths are shifted up by
                // 360 so the text runs from 0 to 360; for example -0.5 rad gives -28.65 + 360 =
                // 331.35, shown as 331.
                int azimuthInDegrees = Math.round(((azimuth >= 0) ?
                        (azimuth * 57.29578f) : (azimuth * 57.29578f+ 360)));
                if (readout != null) readout.setText((String.valueOf(azimuthInDegrees) + " °"));
            }

        } else {


            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // A copy of the event values is passed, since the platform may reuse the event's
                // array for later readings.
                gravity = Main_Pager_Activity.lowPassFilter(event.values.clone(), gravity, true);
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = Main_Pager_Activity.lowPassFilter(event.values.clone(), geomagnetic, true);
            }
            if (gravity != null && geomagnetic != null) {
                float[] matrix = new float[16];
                float[] I = new float[16];
                boolean success = SensorManager.getRotationMatrix(matrix, I, gravity, geomagnetic);
                float[] adjustedRotationMatrix = new float[16];
                // A reading that gives no matrix, as in free fall, is skipped.
                if (success) {
                    rotationMatrix = matrix;
                    int displayRotation = pagerActivity.getWindowManager().getDefaultDisplay().getRotation();
                    float[] R1 = rotationMatrix.clone();
                    // Unlike remapForDisplay, this switch writes into a separate output array, so
                    // ROTATION_0 needs an explicit copy; without it the output would stay all
                    // zeros.
                    switch (displayRotation) {
                        case Surface.ROTATION_0:
                            adjustedRotationMatrix = R1.clone();
                            break;
                        case Surface.ROTATION_90:
                            SensorManager.remapCoordinateSystem(R1, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, adjustedRotationMatrix);
                            break;
                        case Surface.ROTATION_180:
                            SensorManager.remapCoordinateSystem(R1, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, adjustedRotationMatrix);
                            break;
                        case Surface.ROTATION_270:
                            SensorManager.remapCoordinateSystem(R1, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, adjustedRotationMatrix);
                            break;
                    }

                    SensorManager.getOrientation(adjustedRotationMatrix, orientation);
                    // This is the same degree conversion as the rotation-vector branch, done as a
                    // multiply by 180 and then a divide by pi; for example 1.0 rad gives 57.3,
                    // shown as 57.
                    double azimuthDegrees = orientation[0] * 180;
                    azimuthDegrees = azimuthDegrees / Math.PI;
                    if (azimuthDegrees < 0) azimuthDegrees = 360 + azimuthDegrees;
                    if (readout != null) {
                        readout.setText((String.valueOf(Math.round(azimuthDegrees)) + " °"));
                    }
                }
            }
        }
    }

    @Override
    public void initScene() {
        // offset is reset to zero each time the scene is built.
        offset[0] = 0;
        offset[1] = 0;
        // One white light of power 2 shines along (1, 0.2, -1), so it strikes the model at an
        // angle rather than head-on.
        ALight light = new DirectionalLight(1, 0.2f, -1);
        light.setColor(1, 1, 1);
        light.setPower(2.0f);
        getCurrentScene().addLight(light);

        LoaderOBJ compassLoader = new LoaderOBJ(context.getResources(), getTextureManager(), R.raw.compass_3d_obj);
 
        // Any exception in this block, such as a parse failure, stops the rest of the setup and is
        // only logged, so the scene may be left without the model, the bevel or the camera
        // position.
        try {
            compassLoader.parse();
            compassModel = compassLoader.getParsedObject();
            compassModel.setScale(0.98);
            getCurrentScene().setBackgroundColor(0xff000000);
            getCurrentScene().addChild(compassModel);

            // The textured bevel plane sits at z=1, between the model at the origin and the camera
            // at z=3.35, and is marked transparent so the compass shows through the texture's
            // clear parts.
            bevelModel = new Plane();
            Material material = new Material();
            material.setColorInfluence(0);
            bevelModel.setTransparent(true);
            Texture bevel = new Texture("bevel", R.drawable.three_d_bevel);
            material.addTexture(bevel);
            bevelModel.setMaterial(material);
            bevelModel.setScale(1.75);
            bevelModel.setZ(1);
            getCurrentScene().addChild(bevelModel);
            getCurrentCamera().setZ(3.35);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Parsing Error", "Object File Parsing Error");
        }
    }

    @Override
    public void onRender(long elapsedRealtime, double deltaTime) {
        super.onRender(elapsedRealtime, deltaTime);

        // A new quaternion is built from the latest published matrix on every frame, so the model
        // follows the most recent reading.
        if (rotationMatrix != null) {
            orientationQuat = new Quaternion(rotationMatrix);
        }

        if (orientationQuat != null) {
            // A zero-length quaternion cannot be normalized, so such a frame leaves the model's
            // previous rotation in place.
            if (orientationQuat.length() != 0) {
                orientationQuat.normalize();
                Matrix4 rM4 = new Matrix4();
                rM4.setAll(orientationQuat);
                compassModel.setRotation(rM4);
            }
        }

    }
}
