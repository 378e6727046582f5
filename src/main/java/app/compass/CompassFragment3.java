/*
 * Turns device sensor readings into a compass heading and shows it as a rotating dial image plus a
 * degree label. When a rotation-vector sensor exists and its registration succeeded,
 * onSensorChanged reads the heading from it; otherwise it uses low-pass-filtered accelerometer and
 * magnetometer readings. Each reading becomes an azimuth, may get magnetic declination from the
 * host activity's location added, updates the label, and goes with the previous heading to
 * updateCompassRotation, which builds the dial's RotateAnimation. The host activity's
 * compassControl, magneticHeadingPref, latitude and declination fields steer every branch.
 * onCreate must run before registerSensors because it creates sensorManager, and onCreateView
 * supplies the views the callbacks write to.
 */
package app.compass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torlenex.android.compass.Main_Pager_Activity;
import com.torlenex.android.compass.R;

import java.util.Date;

/**
 * Sensors are released in onPause and onDestroyView; the registered flag stops registerSensors
 * from adding this listener twice.
 */
public class CompassFragment3 extends Fragment implements SensorEventListener {
    private int position;
    private SharedPreferences preferences;
    private String compassType;
    private ImageView compassImage;
    private ImageView containerImage;
    public SensorManager sensorManager;
    private Sensor accelerometer, magnetometer, rotationVectorSensor;
    private Main_Pager_Activity activity;
    /**
     * headings[0] is the previous heading and headings[1] the current one; they hold degrees on
     * the rotation-vector path but radians on the accelerometer/magnetometer path. The two value
     * arrays start null and get filled by the first event of each sensor.
     */
    private float[] accelerometerValues, magnetometerValues, headings = new float[2];
    /**
     * Starts as five zeros, so the rotation-vector path can build a matrix before any rotation
     * event arrives; each rotation event replaces it with a copy.
     */
    public float[] rotationValues = new float[5];
    private RotateAnimation rotateAnimation;
    private ViewGroup rootView;
    /**
     * Stays false until the first updateCompassRotation call in Magnet mode, which plays a one-off
     * overshoot swing; later calls animate from the previous heading to the current one.
     */
    private boolean animating = false;
    private HeadingCallback callback;
    public TextView degreesText;

    private long lastToastTime = 0;
    /**
     * Milliseconds between the first and second processed readings, used as the animation length
     * in Magnet mode; it stays 0 until that second reading.
     */
    private long firstReadingDelay = 0;
    private boolean hasReading = false;
    private boolean delayMeasured = false;
    private long readingStartTime = 0;  // time of the first sensor reading

    public boolean registered = false;

    /**
     * Has no members; the callback field is only cleared, in onDetach.
     */
    public interface HeadingCallback {

    }

    /**
     * The keys "CompassType" and "position" must match the ones read back in onCreate.
     */
    public static CompassFragment3 newInstance(String compassType, int position) {
        CompassFragment3 f = new CompassFragment3();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putString("CompassType", compassType);
        args.putInt("position", position);

        // The framework keeps the arguments bundle when it re-creates the fragment, so onCreate
        // can read position and type back.
        f.setArguments(args);


        return f;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // This method is called when the compass and/or accelerometer reports.
        // Calculations are done to determine orientation based on raw sensor data.
        if (rotationVectorSensor != null && rotationSensorRegistered) {
            // Rotation vector sensor path
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                // Copied because the framework may reuse the event's values array for later
                // events.
                rotationValues = event.values.clone();
            }

            // Only process if we have rotation data
            if (rotationValues != null) {
                // A 4x4 matrix; getRotationMatrixFromVector and getOrientation both accept 16
                // elements.
                float[] rotationMatrix = new float[16];
                float[] orientationAngles = new float[3];

                SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationValues);
                // The matrix and the display rotation go through CompassRenderer.remapForDisplay
                // before getOrientation reads the azimuth from it.
                CompassRenderer.remapForDisplay(rotationMatrix, activity.getWindowManager().getDefaultDisplay().getRotation());
                SensorManager.getOrientation(rotationMatrix, orientationAngles);

                // getOrientation gives azimuth in radians within -π..π; 57.2957795 converts to
                // degrees, and negatives are folded up, so -0.5 rad becomes -28.65° and then
                // 331.35°.
                float azimuth = orientationAngles[0];
                if (azimuth >= 0) {
                    headings[1] = azimuth * 57.2957795f;
                } else {
                    headings[1] = 360 + azimuth * 57.2957795f;
                }

                float degrees = headings[1];

                // Handle declination and update UI
                if (activity.latitude < 100 && activity.magneticHeadingPref.equals("trueheading")) {
                    // 999.0f marks a declination not computed yet; it is computed once from the
                    // activity's location and the current time, rounded to whole degrees and
                    // stored back on the activity for every later reading.
                    if (activity.declination == 999.0f) {
                        GeomagneticField field = new GeomagneticField(
                                (float) activity.latitude,
                                (float) activity.longitude,
                                (float) activity.altitude,
                                new Date().getTime());
                        activity.declination = Math.round(field.getDeclination());
                    }
                    // The modulo wraps the sum both ways, so 355° plus 10° shows as 5° and 5° minus
                    // 10° shows as 355°.
                    degreesText.setText((Math.round(degrees + activity.declination) + 360) % 360 + "°");
                }

                // Initialize delay measurement
                if (!delayMeasured && hasReading) {
                    firstReadingDelay = SystemClock.elapsedRealtime() - readingStartTime;
                    delayMeasured = true;
                }
                if (!hasReading) {
                    readingStartTime = SystemClock.elapsedRealtime();
                }

                // Update UI
                if (!activity.magneticHeadingPref.equals("trueheading") || activity.latitude > 100) {
                    // The difference is current minus previous in degrees, so going from 350° to
                    // 10° passes -340, which picks the wrap-around branch of
                    // updateCompassRotation.
                    updateCompassRotation(headings[1] - headings[0], headings[0], headings[1]);
                    degreesText.setText((int) degrees + "°");
                } else if (activity.magneticHeadingPref.equals("trueheading") && activity.latitude < 100) {
                    updateCompassRotation(headings[1] - headings[0], headings[0] + activity.declination,
                            headings[1] + activity.declination);
                }

                // Saved so the next reading's difference and start angle come from this one.
                headings[0] = headings[1];
                hasReading = true;
            }
        } else {
            // Accelerometer and magnetometer path
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Each sample is smoothed by Main_Pager_Activity.lowPassFilter against the
                // previous filtered array, which is null for the very first sample.
                accelerometerValues = Main_Pager_Activity.lowPassFilter(event.values.clone(), accelerometerValues, false);
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magnetometerValues = Main_Pager_Activity.lowPassFilter(event.values.clone(), magnetometerValues, false);
            }

            // No heading is computed until both sensors have reported at least once.
            if (accelerometerValues != null && magnetometerValues != null) {
                float R[] = new float[9];
                float I[] = new float[9];
                // getRotationMatrix returns false when it cannot build a matrix, for example while
                // the device is in free fall; that reading is then dropped without touching the UI
                // or headings.
                boolean hasRotationMatrix = SensorManager.getRotationMatrix(R, I, accelerometerValues, magnetometerValues);

                // Compensate for the screen rotation
                float adjustedR[] = new float[9];

                if (hasRotationMatrix) {
                    int screenRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    // The matrix axes are remapped per screen rotation so the azimuth follows the
                    // top edge of the screen as it is currently drawn.
                    switch (screenRotation) {
                        case Surface.ROTATION_0:
                            // Portrait mode - no adjustment needed
                            adjustedR = R.clone();
                            break;
                        case Surface.ROTATION_90:
                            // Landscape mode - rotate coordinate system by 90 degrees
                            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y,
                                    SensorManager.AXIS_MINUS_X, adjustedR);
                            break;
                        case Surface.ROTATION_180:
                            // Upside down portrait - rotate by 180 degrees
                            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_X,
                                    SensorManager.AXIS_MINUS_Y, adjustedR);
                            break;
                        case Surface.ROTATION_270:
                            // Reverse landscape - rotate coordinate system by 270 degrees
                            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Y,
                                    SensorManager.AXIS_X, adjustedR);
                            break;
                    }

                    float orientation[] = new float[3];
                    SensorManager.getOrientation(adjustedR, orientation);
                    // The azimuth stays in radians here; later steps convert it to degrees as
                    // needed.
                    headings[1] = orientation[0];

                    // Folds the azimuth from -π..π into 0..2π, so -0.2 rad becomes about 6.08 rad.
                    if (headings[1] < 0) {
                        headings[1] += Math.PI * 2;
                    }

                    // The heading rounded to whole degrees for the label; 1.0 rad gives 57.2958,
                    // which rounds to 57.
                    float degrees = (float) Math.round(headings[1] * 57.2957795130823208767981548141051703324054724);

                    // Handle declination and update UI
                    if (activity.latitude < 100 && activity.magneticHeadingPref.equals("trueheading")) {
                        if (activity.declination == 999.0f) {
                            GeomagneticField field = new GeomagneticField(
                                    (float) activity.latitude,
                                    (float) activity.longitude,
                                    (float) activity.altitude,
                                    new Date().getTime());
                            activity.declination = Math.round(field.getDeclination());
                        }
                        // The gold compass at position 3 shows the number without a degree sign.
                        degreesText.setText(position == 3 ? (Math.round(degrees + activity.declination) + 360) % 360 + "" :
                                (Math.round(degrees + activity.declination) + 360) % 360 + "°");
                    }

                    // Initialize delay measurement
                    if (!delayMeasured && hasReading) {
                        firstReadingDelay = SystemClock.elapsedRealtime() - readingStartTime;
                        delayMeasured = true;
                    }
                    if (!hasReading) {
                        readingStartTime = SystemClock.elapsedRealtime();
                    }

                    // Update UI
                    if (!activity.magneticHeadingPref.equals("trueheading") || activity.latitude > 100) {
                        // headings are in radians here, so the difference is multiplied by degrees
                        // per radian and the endpoints by 180/π; going from 6.2 rad (355.2°) to
                        // 0.1 rad (5.7°) gives about -349.5, the wrap-around case.
                        if (position == 3) {
                            updateCompassRotation((float) (((headings[1] - headings[0]) * 57.29577951308232)),
                                    (float) (headings[0] * 180 / Math.PI), (float) (headings[1] * 180 / Math.PI));
                        } else {
                            updateCompassRotation((float) (((headings[1] - headings[0]) * 57.29577951308232)),
                                    (float) (headings[0] * 180 / Math.PI), (float) (headings[1] * 180 / Math.PI));
                        }
                        degreesText.setText(position == 3 ? (int) degrees + "" : (int) degrees + "°");
                    } else if (activity.magneticHeadingPref.equals("trueheading") && activity.latitude < 100) {
                        if (position == 3) {
                            updateCompassRotation((float) (((headings[1] - headings[0]) * 57.29577951308232)),
                                    (float) (headings[0] * 180 / Math.PI + activity.declination), (float) (headings[1] * 180 / Math.PI + activity.declination));
                        } else {
                            updateCompassRotation((float) (((headings[1] - headings[0]) * 57.29577951308232)),
                                    (float) (headings[0] * 180 / Math.PI + activity.declination), (float) (headings[1] * 180 / Math.PI + activity.declination));
                        }
                    }

                    // The radian heading is kept for the next reading's difference.
                    headings[0] = headings[1];
                    hasReading = true;
                }
            }
        }
    }


    private boolean rotationSensorRegistered = false;

    /**
     * Does nothing once registered is true; unregisterSensors clears that flag.
     */
    public void registerSensors() {
        if (registered) {
            return;
        }

        // With GPS enabled and any control other than Magnet, no compass sensors are registered
        // and registered stays false, so a later call checks again; in GPS mode any existing
        // registration is also removed.
        if (!activity.compassControl.equals("Magnet") && activity.gpsEnabled) {
            // Use GPS, don't register compass sensors
            if (activity.compassControl.equals("GPS") && activity.gpsEnabled) {
                unregisterSensors();
            }
        } else {
            // Use compass - try rotation vector first, fallback to traditional
            if (!CompassRenderer.hasRotationVectorSensor(getContext())
                    || !(rotationSensorRegistered = sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST))) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
            }
            registered = true;
        }
    }

    public void unregisterSensors() {
        // Removes this listener from every sensor; rotationSensorRegistered is left as is, so
        // onSensorChanged keeps the path picked at the last registration.
        sensorManager.unregisterListener(this);
        registered = false;
    }

    public void updateCompassRotation(float rotationAmount, float previousDegrees, float currentDegrees) {
        // The dial view is looked up again from rootView when the field is empty.
        if (compassImage == null) {
            compassImage = rootView.findViewById(R.id.compass);
        }
        // Later readings, and every GPS update, animate between headings; only the first call in
        // any other mode reaches the else branch.
        if (animating || activity.compassControl.equals("GPS")) {
            float absRotationAmount = Math.abs(rotationAmount);
            // Only true when the rotation amount is not a number
            if (!(absRotationAmount >= 0) && !activity.compassControl.equals("GPS")) {
                // Keeps the previous heading, so the caller's following copy into headings[0]
                // leaves it unchanged and the bad reading is dropped.
                headings[1] = headings[0];
            } else {

                animating = true;
                // In Magnet mode each animation lasts about one sensor interval so the next one
                // starts as it ends; before that interval is measured the duration is 0.
                long duration = activity.compassControl.equals("Magnet") ? firstReadingDelay : 800;
                // Angles are negated so the dial turns against the device. From 10° to 350° the
                // amount is 340: the animation runs from -10 to 360 % 340 - 10 = 10, a 20° turn
                // instead of 340°.
                if (rotationAmount > 180) {
                    rotateAnimation = new RotateAnimation(previousDegrees * -1, 360 % (currentDegrees - previousDegrees) - previousDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                } else if (rotationAmount < -180) {
                    // From 350° to 10° the amount is -340: the animation runs from 360 - 350 = 10
                    // to -10, again the short 20° way.
                    rotateAnimation = new RotateAnimation(360 - previousDegrees, currentDegrees * -1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    rotateAnimation = new RotateAnimation(previousDegrees * -1, currentDegrees * -1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                }
                // Fill-after holds the dial at the end angle once the animation finishes, so it
                // does not snap back to 0.
                rotateAnimation.setFillEnabled(true);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(duration);
                // Clearing first replaces any animation still running with the new one.
                compassImage.clearAnimation();
                compassImage.setAnimation(rotateAnimation);
                rotateAnimation.startNow();
            }
        } else {
            if (activity.compassControl.equals("Magnet")) {


                // First heading in Magnet mode: an 800 ms swing from north that overshoots and
                // settles; setting animating afterwards sends later readings to the branch above.
                rotateAnimation = new RotateAnimation(0, currentDegrees * -1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                rotateAnimation.setInterpolator(new OvershootInterpolator());
                rotateAnimation.setFillEnabled(true);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(800);
                compassImage.startAnimation(rotateAnimation);
                animating = true;
            }


        }
    }


    @Override
    public void onAttach(Context context) {
        // Keeps a reference to the host activity.
        super.onAttach(context);
        activity = (Main_Pager_Activity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the same host activity that onAttach already stored.
        activity = (Main_Pager_Activity) getActivity();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All variables are initialized and misc setup work performed.
        super.onCreate(savedInstanceState);

        // Without arguments, nothing here is set, including sensorManager.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            compassType = getArguments().getString("CompassType");
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            // rotationVectorSensor stays null unless CompassRenderer reports one, which keeps
            // onSensorChanged on the accelerometer/magnetometer path.
            if (CompassRenderer.hasRotationVectorSensor(getContext())) {
                rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            }
        }
    }

    public void showHeadingType(View v) {
        // This method shows the appropriate toast based on compass type and whether it is on or off.

        long currentTime = SystemClock.elapsedRealtime();
        final String message;
        // 3500 ms matches Toast.LENGTH_LONG, so taps while a toast is still showing are ignored.
        if (currentTime - lastToastTime > 3500) {

            // The magnetic message is shown for the magnetic preference outside GPS mode, or while
            // declination is still the uncomputed 999 marker; otherwise the true-heading message.
            message = ((activity.magneticHeadingPref.equals("magneticheading") && !activity.compassControl.equals("GPS")) || activity.declination ==999.0f) ? "Shows Magnetic Heading" : "Shows True Heading";

            // A custom layout is inflated without a parent and set as the toast's view.
            ViewGroup layout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.toast_layout, null);
            Toast toast = new Toast(activity);
            TextView toastText = layout.findViewById(R.id.toast_text);
            toastText.setText(message);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            lastToastTime = currentTime;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This method inflates the layout depending upon the compass being displayed, and initializes the instance vars within the layout.
        switch (position) {
            case 3:

                rootView = (ViewGroup) inflater.inflate(R.layout.gold_compass, container, false);
                compassImage = rootView.findViewById(R.id.compass);
                containerImage = rootView.findViewById(R.id.compass_container);
                degreesText = rootView.findViewById(R.id.degrees_report);
                degreesText.setTypeface(Typeface.createFromAsset(degreesText.getContext().getAssets(), "DS_DIGIB.TTF"));
                break;

            case 4:
                rootView = (ViewGroup) inflater.inflate(R.layout.white_green_compass_fragment, container, false);
                compassImage = rootView.findViewById(R.id.white_green_compass);
                containerImage = rootView.findViewById(R.id.compass_container);
                degreesText = rootView.findViewById(R.id.degrees_report);
                View spacer = rootView.findViewById(R.id.bottom_compass_spacer);
                spacer.setVisibility(View.VISIBLE);
                break;
            case 5:
                rootView = (ViewGroup) inflater.inflate(R.layout.white_green_compass_fragment, container, false);
                compassImage = rootView.findViewById(R.id.white_green_compass);
                containerImage = rootView.findViewById(R.id.compass_container);
                degreesText = rootView.findViewById(R.id.degrees_report);
                containerImage.setImageResource(R.drawable.compass_container);
                compassImage = rootView.findViewById(R.id.white_green_compass);
                compassImage.setImageResource(R.drawable.compass);
                View bottomspacer = rootView.findViewById(R.id.bottom_compass_spacer);
                bottomspacer.setVisibility(View.VISIBLE);
                break;
        }
        // Both images are sized before the view is returned, so the first layout uses the computed
        // size.
        resizeViews(containerImage, compassImage);
        // A zero-length rotation to 0 puts the dial at north from the start.
        rotateAnimation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(0);
        compassImage.clearAnimation();
        compassImage.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }


    /**
     * Both images get the same square side, 85% of the screen width; in landscape the width is
     * first replaced by 68% of the height. A 1080x2340 portrait screen gives 918 px; the same
     * screen in landscape gives 734, then 623 px.
     */
    public void resizeViews(ImageView imageContainer, ImageView compass) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (screenHeight < screenWidth) {
            screenWidth = (int) (screenHeight * .68);
        }
        ViewGroup.LayoutParams lp;
        lp = imageContainer.getLayoutParams();
        lp.width = (int) (screenWidth * 0.85);
        lp.height = (int) (screenWidth * 0.85);
        lp = compass.getLayoutParams();
        lp.width = (int) (screenWidth * 0.85);
        lp.height = (int) (screenWidth * 0.85);
    }


    @Override
    public void onPause() {
        // Sensors stop while the fragment is not in the foreground.
        unregisterSensors();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!activity.compassControl.equals("Magnet") && activity.gpsEnabled) {
            boolean useGPS = activity.gpsEnabled;
            if (activity.compassControl.equals("GPS") && activity.gpsEnabled) {
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Sensor callbacks write to degreesText and the dial image, so they stop before those
        // views are torn down.
        unregisterSensors();
        super.onDestroyView();
    }
}
