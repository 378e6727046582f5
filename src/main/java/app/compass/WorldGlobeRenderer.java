/*
 * Renders a globe and a compass model over a star backdrop and turns both together by the device's
 * orientation. Unlike CompassRenderer, this renderer registers itself: startSensors picks the
 * rotation vector sensor when it registers and otherwise the accelerometer and magnetometer, and
 * stopSensors or onPause unregisters it. onSensorChanged stores each new 4x4 rotation matrix in
 * rotationMatrix and fills orientation with azimuth, pitch and roll. onRender turns the latest
 * matrix into a quaternion for both models, so initScene must have loaded them first.
 */
package app.compass;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;

import com.torlenex.android.compass.R;

import org.rajawali3d.Object3D;
import org.rajawali3d.lights.DirectionalLight;
import org.rajawali3d.loader.LoaderOBJ;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.primitives.ScreenQuad;

import org.rajawali3d.renderer.Renderer;

public class WorldGlobeRenderer extends Renderer implements SensorEventListener {
    public Object3D compassModel;
    public Quaternion orientationQuat;
    public Object3D worldModel;

	/**
	 * These start as zero vectors, not null, so lowPass blends into them from the first reading.
	 */
	public float [] gravity = new float[3];
	public float [] geomagnetic = new float[3];
	public double [] offset = new double[2];

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magnetometer;
    public Sensor rotationVectorSensor;
    public Context context;

    public float [] orientation = new float[3];
    public i6.a_2 filter;
    public float [] rotationVector = new float[5];
    public DirectionalLight directionalLight;
    public boolean useRotationVector = false;
    /**
     * True only while the listeners chosen by startSensors have all registered; stopSensors and
     * onPause reset it.
     */
    public boolean sensorsRegistered = false;
    public float[] rotationMatrix;
    public WorldGlobeRenderer(Context context) {
        super(context);
        this.context = context;
        setFrameRate(60);
        filter = new i6.a_2();

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if (CompassRenderer.hasRotationVectorSensor(context)) {
            rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    /**
     * Applies exponential smoothing with alpha 0.03: each call moves output 3% of the way toward
     * input, in place, and returns output. For example, output 0 and input 9.81 give 0.294, and a
     * second identical input gives 0.580. A null output returns the input array itself.
     */
    public static float[] lowPass(float[] input, float[] output, boolean accel) {
        float alpha = (float) 0.03;
        if (output == null) {return input;}
        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + alpha*(input[i] - output[i]);
        }

        return output;
    }

    public void startSensors() {
        // Prefer the rotation vector sensor when the device has one; otherwise use
        // the accelerometer and the magnetometer.
        if (CompassRenderer.hasRotationVectorSensor(getContext())) {
            // useRotationVector follows the registration result, so onSensorChanged takes the
            // rotation-vector branch only when that sensor's events can arrive.
            useRotationVector = sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
            sensorsRegistered = useRotationVector;
            if (sensorsRegistered) {
                return;
            }

        }
        // The non-short-circuit & makes both registerListener calls run even when the first fails,
        // and sensorsRegistered is true only if both succeed.
        sensorsRegistered = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST) 
		& sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST); 
    }

    public void stopSensors() {
        sensorManager.unregisterListener(this);
        sensorsRegistered = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters every sensor this listener holds, as stopSensors does, but is guarded
        // against a missing sensor manager.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorsRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (rotationVectorSensor != null && useRotationVector) {
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                rotationVector = event.values.clone();
            }
            if (rotationVector != null) {
                // A 16-element array makes getRotationMatrixFromVector write a 4x4 matrix. It is
                // filled before it is published to the frame callback.
                float[] matrix = new float[16];
                SensorManager.getRotationMatrixFromVector(matrix, rotationVector);
                rotationMatrix = matrix;
                // In this branch orientation is taken from the matrix in device axes, without the
                // display-rotation remap used in the other branch.
                SensorManager.getOrientation(rotationMatrix, orientation);
            }
        } else {


            // A copy of the event values is passed because lowPass hands back the very array it is
            // given when the stored output is null.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				gravity = lowPass(event.values.clone(), gravity, true); 
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				geomagnetic = lowPass(event.values.clone(), geomagnetic, true);
            }
            // Until both sensors have reported, one vector is still zero, so getRotationMatrix
            // returns false and no matrix is published.
            if (gravity != null && geomagnetic != null) {
                float[] matrix = new float[16];
                float[] I = new float[16];
                boolean success = SensorManager.getRotationMatrix(matrix, I, gravity, geomagnetic); 
                float[] adjustedRotationMatrix = new float[16];
                if (success) {
                    rotationMatrix = matrix;
                    // The matrix published for the models stays in device axes; only the clone R1
                    // is remapped to the screen rotation for the orientation angles.
                    int displayRotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
                    float[] R1 = rotationMatrix.clone();

                    // ROTATION_0 copies R1 explicitly, because the other cases write into
                    // adjustedRotationMatrix, which would otherwise stay all zeros.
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
                }
                SensorManager.getOrientation(adjustedRotationMatrix, orientation);
            }
        }
        float azimuth = orientation[0]; // orientation contains azimuth, pitch and roll
    }

    @Override
    public void initScene() {
        // offset is reset to zero whenever the scene is built.
        offset[0] = 0;
        offset[1] = 0;
        directionalLight = new DirectionalLight(1, 0.2f, -1);

        directionalLight.setColor(1, 1, 1);
        directionalLight.setPower(2.0f);
        getCurrentScene().addLight(directionalLight);
        

        Material material = new Material();
        material.setColorInfluence(0);
        
        // The stars texture goes on a screen quad that is added to the scene before the models, as
        // the backdrop.
        Texture stars = new Texture("stars", R.drawable.stars);
        Object3D baseStars = new ScreenQuad();
        // A failure to attach the texture is ignored, and the quad is still added to the scene
        // below.
        try {
            material.addTexture(stars);
            baseStars.setMaterial(material);
        } catch (Exception e) {
        }
        
        LoaderOBJ objLoader = new LoaderOBJ(context.getResources(), getTextureManager(), R.raw.world_obj);
        LoaderOBJ compassLoader = new LoaderOBJ(context.getResources(), getTextureManager(), R.raw.compass_obj);
 
        // Any exception in this block stops the remaining setup and is only logged, so a failed
        // parse can leave the scene without the models or the camera position.
        try {
            objLoader.parse();
            worldModel = objLoader.getParsedObject();
            worldModel.setScale(0.75);

            compassLoader.parse();
            compassModel = compassLoader.getParsedObject();
            compassModel.setScale(0.75);

            getCurrentScene().setBackgroundColor(0xff343434);

            getCurrentScene().addChild(baseStars);
            getCurrentScene().addChild(worldModel); 
            getCurrentScene().addChild(compassModel);
            getCurrentCamera().setZ(4.5);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Parsing Error", "Object File Parsing Error");
        }
    }

    @Override
    public void onRender(long elapsedRealtime, double deltaTime) {
        super.onRender(elapsedRealtime, deltaTime);

        // The quaternion is rebuilt from the newest published matrix on every frame.
        if (rotationMatrix != null) {
            orientationQuat = new Quaternion(rotationMatrix);
        }

        if (orientationQuat != null) {
            // A zero-length quaternion cannot be normalized, so such a frame keeps the previous
            // rotation; otherwise the globe and the compass get the same rotation and turn as one.
            if (orientationQuat.length() != 0) {
                orientationQuat.normalize();
                Matrix4 rM4 = new Matrix4();
                rM4.setAll(orientationQuat);
                worldModel.setRotation(rM4);
                compassModel.setRotation(rM4);
            }
        }

    }
}
