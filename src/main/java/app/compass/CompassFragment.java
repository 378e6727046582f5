/*
 * Shows a compass heading on a rotating dial image, in degrees and in mils, taken from the device
 * orientation sensors. onCreate looks up the sensors, and onCreateView inflates and sizes the
 * dial. registerSensors subscribes this fragment either to the rotation vector sensor or to the
 * accelerometer and magnetometer pair. onSensorChanged turns each reading into an azimuth, writes
 * the text reports and hands the previous and new headings to animateCompass. Heading preference,
 * compass control, position fix and declination are read from, and partly written back to, the
 * host Main_Pager_Activity, so onAttach must run before any sensor event or layout call.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torlenex.android.compass.Main_Pager_Activity;
import com.torlenex.android.compass.R;

import java.util.Date;

public class CompassFragment extends Fragment implements SensorEventListener {

    private ViewGroup rootView;
    /**
     * Callback declares no methods; the listener field of this type is only cleared in onDetach.
     */
    public interface Callback
    {
    }

    private RotateAnimation rotateAnimation;
    private ImageView compassContainer;
    private ImageView compassImage;
    public TextView degreesReport;

    private SharedPreferences preferences;
    private Sensor accelerometer;
    private Sensor magnetometer;
    public SensorManager sensorManager;

    private float[] gravityValues;
    private float[] geomagneticValues;
    /**
     * headings[0] holds the previous azimuth and headings[1] the newest; the rotation vector path
     * stores degrees here, while the accelerometer path stores radians in 0 to 2π.
     */
    private float[] headings = new float[2];
    /**
     * Starts as five zeros, so the rotation vector path never sees null; it is replaced by a copy
     * of each rotation vector event's values.
     */
    public float[] rotationVectorValues = new float[5];
    private Sensor rotationVectorSensor;
    /**
     * Set by the first animateCompass run; while it is false in Magnet mode, the dial gets a
     * single 800 ms turn from 0 instead of the incremental path.
     */
    private boolean animating = false;
    private long lastToastTime = 0;
    /**
     * Milliseconds between the first two heading updates, measured once through hasHeading,
     * intervalRecorded and intervalStartTime, then used as the animation duration in Magnet mode
     * so each turn lasts about one sensor period.
     */
    private long sensorInterval = 0;
    private boolean hasHeading = false;
    private boolean intervalRecorded = false;
    private long intervalStartTime = 0;
    /**
     * True while this fragment is subscribed; registerSensors returns early when it is set, and
     * unregisterSensors clears it.
     */
    public boolean listening = false;
    /**
     * 6400 mils per 360 degrees, so for example 90 degrees gives 1600 mils.
     */
    public final double milPerDegree = 17.777778;
    public TextView milReport;
    private Main_Pager_Activity activity;
    private LinearInterpolator interpolator = new LinearInterpolator();

    private int compassType;
    private boolean rotationSensorRegistered = false;
    private Callback listener;

    /**
     * Only the position argument is read back, in onCreate, where it becomes compassType and picks
     * the dial style in onCreateView; the CompassType string is stored but not read in this class.
     */
    public static CompassFragment newInstance(String compassType, int position) {

        CompassFragment fragment = new CompassFragment();

        Bundle args = new Bundle();
        args.putString("CompassType", compassType);
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }
    public CompassFragment(){

    }


    @Override
    public void onPause() {
        unregisterSensors();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!activity.compassControl.equals("Magnet")) {
            if (activity.gpsEnabled) {
                if (activity.compassControl.equals("GPS")) {
                    boolean gpsOn = activity.gpsEnabled;

                }
            }
        }
    }



    /**
     * Does nothing when already listening. When compassControl is not Magnet and GPS is enabled,
     * it returns without registering, first dropping any subscription if control is GPS. Otherwise
     * it prefers the rotation vector sensor at the fastest rate and records whether that
     * registration succeeded, because onSensorChanged picks its path from that flag. On failure,
     * or when no such sensor exists, it registers the accelerometer and magnetometer instead.
     */
    public void registerSensors() {
        if (listening) return;
        if (!activity.compassControl.equals("Magnet")) {
            if (activity.gpsEnabled) {
                if (activity.compassControl.equals("GPS")) {
                    if (activity.gpsEnabled)
                        unregisterSensors();
                }
                return;
            }
        }
        if (CompassRenderer.hasRotationVectorSensor(getContext())) {
            boolean sensorReg = sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
            this.rotationSensorRegistered = sensorReg;
            if (!sensorReg) {
                // Fall back to accelerometer and magnetometer
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
            }
        } else {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
        }
        // Set even when the fallback registrations fail, so a later call will not retry until
        // unregisterSensors runs.
        listening = true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Devices whose rotation vector sensor is registered:
        if (rotationVectorSensor != null && rotationSensorRegistered) {
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                rotationVectorValues = event.values.clone();
            }

            if (rotationVectorValues != null) {
                float R[] = new float[16];
                SensorManager.getRotationMatrixFromVector(R, rotationVectorValues);
                // Remaps the axes for the current screen rotation so the azimuth follows the top
                // of the display rather than the device's natural orientation.
                CompassRenderer.remapForDisplay(R, activity.getWindowManager().getDefaultDisplay().getRotation());

                float orientationAngles[] = new float[3];
                SensorManager.getOrientation(R, orientationAngles);

                // Azimuth arrives in radians from -π to π and is multiplied by 180/π, with 360
                // added to negatives; for example, -0.5 rad gives -28.65, then 331.35 degrees.
                float degree = (orientationAngles[0] >= 0) ? orientationAngles[0] * (float) 57.29577951 : 360 + orientationAngles[0] * (float) 57.29577951;
                headings[1] = degree;
                if (activity.latitude < 100) {
                    if (activity.magneticHeadingPref.equals("trueheading")) {
                        // A declination of 999 means none has been computed yet: the first reading
                        // computes it from the stored latitude, longitude, altitude and the
                        // current time and rounds it to whole degrees, and later readings reuse
                        // that value.
                        if (activity.declination == 999) {
                            // Only get GeomagneticField once per session
                            long time = new Date().getTime();
                            GeomagneticField geomagneticField = new GeomagneticField(((float) activity.latitude), ((float) activity.longitude), ((float) activity.altitude), time);
                            activity.declination = Math.round(geomagneticField.getDeclination());
                        }

                        // Wraps past north both ways, e.g. 355.4 + 8 = 363.4, which rounds to 363
                        // and shows as 3°, and 3 - 8 = -5, which shows as 355°.
                        degreesReport.setText((Math.round(degree + activity.declination) + 360) % 360 + "°");
                        // Mils come from the wrapped whole-degree true heading, rounded to one
                        // decimal: 363 wraps to 3 degrees, and 3 × 17.777778 = 53.33, shown as
                        // 53.3 mil.
                        milReport.setText((double) (Math.round((((Math.round(degree + activity.declination) + 360) % 360) * milPerDegree) * 10)) / 10 + " mil");
                    }
                }

                // The first heading update stamps the start time and the second stores the gap as
                // sensorInterval; after that this block is skipped.
                if (!intervalRecorded) {
                    if (hasHeading) {
                        long intervalEndTime = SystemClock.elapsedRealtime();
                        sensorInterval = intervalEndTime - intervalStartTime;
                        intervalRecorded = true;
                    } else if (!hasHeading) {
                        intervalStartTime = SystemClock.elapsedRealtime();
                    }
                }

                // In true-heading mode with latitude below 100, both headings are shifted by the
                // declination before animating. Otherwise the magnetic heading is animated, the
                // degree text is truncated to a whole number, and the mil text uses the rounded
                // degree.
                if (activity.magneticHeadingPref.equals("trueheading") && !(activity.latitude > 100)) {
                    if (activity.magneticHeadingPref.equals("trueheading") && activity.latitude < 100) {
                        animateCompass((headings[1] - headings[0]), headings[0] + activity.declination, headings[1] + activity.declination);
                    }
                } else {
                    animateCompass(headings[1] - headings[0], headings[0], headings[1]);
                    degreesReport.setText(((int) (degree)) + "°");
                    milReport.setText((double) (Math.round((Math.round(degree)) * milPerDegree * 10)) / 10 + " mil");
                }

                // The new heading becomes the previous one for the next event's turn.
                headings[0] = headings[1];
                hasHeading = true;


            }
        }
        else { // Accelerometer and magnetometer readings through getRotationMatrix()
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Each reading is smoothed by Main_Pager_Activity.lowPassFilter together with the
                // previously stored values before it replaces them.
                gravityValues = Main_Pager_Activity.lowPassFilter(event.values.clone(), gravityValues, false);
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagneticValues = Main_Pager_Activity.lowPassFilter(event.values.clone(), geomagneticValues, false);
            }

            // Nothing is computed until both gravity and geomagnetic values are set.
            if (gravityValues != null) {
                if (geomagneticValues != null) {

                    float R[] = new float[9];
                    float I[] = new float[9];
                    float rotationMatrix[] = new float[9];

                    // getRotationMatrix returns false for unusable input, such as free fall, and
                    // that reading is then dropped without touching headings.
                    if (SensorManager.getRotationMatrix(R, I, gravityValues, geomagneticValues)) {
                        float degree; // azimuth in degrees

                        // Remaps the axes so the azimuth follows the top of the screen in each of
                        // the four display rotations.
                        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                            case Surface.ROTATION_0: // natural portrait
                                rotationMatrix = R.clone();
                                break;
                            case Surface.ROTATION_90: // landscape
                                SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, rotationMatrix);
                                break;
                            case Surface.ROTATION_180: // reverse portrait
                                SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, rotationMatrix);
                                break;
                            case Surface.ROTATION_270: // reverse landscape
                                SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, rotationMatrix);
                                break;
                        }

                        float orientationAngles[] = new float[3];
                        SensorManager.getOrientation(rotationMatrix, orientationAngles);

                        // Stored in radians here, unlike on the rotation vector path, so the
                        // animation calls below convert with 180/π.
                        headings[1] = orientationAngles[0];
                        // The azimuth lies between -PI and PI; shift negative values into 0..2*PI.
                        if (headings[1] < 0) {
                            headings[1] += 2 * Math.PI;
                        }

                        // For example, an azimuth of -π/2 becomes 3π/2 above and rounds to 270
                        // degrees.
                        degree = (float) Math.round(180 / Math.PI * headings[1]);


                        if (activity.latitude < 100) {
                            if (activity.magneticHeadingPref.equals("trueheading")) {
                                if (activity.declination == 999) {
                                    // Only get GeomagneticField once per session
                                    long time = new Date().getTime();
                                    GeomagneticField geomagneticField = new GeomagneticField(((float) activity.latitude), ((float) activity.longitude), ((float) activity.altitude), time);
                                    activity.declination = Math.round(geomagneticField.getDeclination());
                                }
                                degreesReport.setText((Math.round(degree + activity.declination) + 360) % 360 + "°");
                                milReport.setText((double) (Math.round((((Math.round(degree + activity.declination) + 360) % 360) * milPerDegree) * 10)) / 10 + " mil");
                            }
                        }

                        if (!intervalRecorded) {
                            if (hasHeading) {
                                long intervalEndTime = SystemClock.elapsedRealtime();
                                sensorInterval = intervalEndTime - intervalStartTime;
                                intervalRecorded = true;
                            } else if (!hasHeading) {
                                intervalStartTime = SystemClock.elapsedRealtime();
                            }
                        }

                        if (activity.magneticHeadingPref.equals("trueheading") && !(activity.latitude > 100)) {
                            if (activity.magneticHeadingPref.equals("trueheading") && activity.latitude < 100) {
                                // Differences and headings are converted from radians to degrees
                                // before animating, and the declination is added in degrees.
                                animateCompass((float) (180 / Math.PI * (headings[1] - headings[0])), (float) (180 * headings[0] / Math.PI + activity.declination), (float) (180 * headings[1] / Math.PI + activity.declination));
                            }
                        } else {
                            animateCompass((float) (180 / Math.PI * (headings[1] - headings[0])), (float) (180 * headings[0] / Math.PI), (float) (180 * headings[1] / Math.PI));
                            degreesReport.setText(((int) (degree)) + "°");
                            milReport.setText((double) (Math.round((Math.round(degree)) * milPerDegree * 10)) / 10 + " mil");
                        }

                        headings[0] = headings[1];
                        hasHeading = true;
                    }
                }
            }
        }
    }



    /**
     * Rotates the dial by the negative heading, so north on the image keeps pointing north;
     * turnValue is the new minus the old heading in degrees. Before the first animation in Magnet
     * mode, it turns once from 0 over 800 ms. After that, or whenever control is GPS, each call
     * replaces the running animation with one from the old to the new heading, lasting
     * sensorInterval in Magnet mode and 800 ms otherwise.
     */
    public void animateCompass(float turnValue, float oldHeading, float newHeading) {
        // The view is looked up again from rootView if the field is not set.
        if (compassImage == null) {
            compassImage = (ImageView) rootView.findViewById(R.id.compass);
        }

        // Calculation for animation of compassImage rotations below.
        if (!animating && !activity.compassControl.equals("GPS")) {
            if (activity.compassControl.equals("Magnet")) {
                animating = true;

                rotateAnimation = new RotateAnimation(0f, -newHeading, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
                rotateAnimation.setInterpolator(overshootInterpolator);
                rotateAnimation.setFillEnabled(true);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(interpolator);
                rotateAnimation.setDuration(800);
                compassImage.startAnimation(rotateAnimation);

            }
        } else if (Math.abs(turnValue) >= 0 || activity.compassControl.equals("GPS")) {
            animating = true;
            long animationDuration;
            if (activity.compassControl.equals("Magnet")) {
                animationDuration = sensorInterval; // match the measured time between sensor readings
            } else {
                animationDuration = 800;
            }

            // Shortcut algorithm (rotates less than 180 degrees in either direction):
            if (turnValue > 180) {
                // A jump across north would spin the long way, so the end is offset: going from 10
                // to 350 degrees gives a turn of 340, and the dial goes from -10 to (360 % 340) -
                // 10 = 10, a 20-degree turn.
                rotateAnimation = new RotateAnimation(-1 * oldHeading, ((360 % (newHeading - oldHeading)) - oldHeading), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else if (turnValue < -180) {
                // Going from 350 to 10 degrees gives a turn of -340, so the start becomes 360 -
                // 350 = 10 and the dial goes to -10, again 20 degrees.
                rotateAnimation = new RotateAnimation(360 - oldHeading, -1 * newHeading, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * oldHeading, -1 * newHeading, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }


            rotateAnimation.setFillEnabled(true);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(animationDuration);
            rotateAnimation.setInterpolator(interpolator);
            // The old animation is cleared and the new one started at once, so each call restarts
            // the dial from oldHeading.
            compassImage.clearAnimation();
            compassImage.setAnimation(rotateAnimation);
            rotateAnimation.startNow();

        } else { // turnValue is not a number: keep the previous heading

            if (!activity.compassControl.equals("GPS")) {
                headings[1] = headings[0];
            }
        }


    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sensors and preferences are set up only when arguments exist, so an instance needs
        // newInstance before registerSensors or unregisterSensors run.
        if (getArguments() != null) {
            compassType = getArguments().getInt("position");
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (CompassRenderer.hasRotationVectorSensor(getContext())) {
                // rotationVectorSensor stays null without that sensor, which sends every event
                // down the accelerometer and magnetometer path.
                rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            }
        }
    }

    /**
     * Shows at most one toast every 3.5 seconds on the elapsed-realtime clock. The label says
     * magnetic when the preference is magneticheading outside GPS control, or when no declination
     * has been computed yet (still 999); otherwise it says true.
     */
    public void showHeadingType(View v) {
        long currentToastTime = SystemClock.elapsedRealtime();
        if (currentToastTime - lastToastTime > 3500) {
            String typeHeading;
            if ((activity.magneticHeadingPref.equals("magneticheading") && !activity.compassControl.equals("GPS")) || activity.declination == 999) {
                typeHeading = "Shows Magnetic Heading";
            } else {
                typeHeading = "Shows True Heading";
            }

            ViewGroup toastLayout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.toast_layout, null);
            Toast toast = new Toast(activity);

            TextView toastText = (TextView) toastLayout.findViewById(R.id.toast_text);
            toastText.setText(typeHeading);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastLayout);
            toast.show();
            lastToastTime = currentToastTime;
        }

    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be Main_Pager_Activity, or this cast fails; every heading, layout and
        // toast method reads that activity's fields.
        activity = (Main_Pager_Activity) context;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (Main_Pager_Activity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.adventure_military_compass_fragment, container, false);

        compassImage = (ImageView) rootView.findViewById(R.id.compass);
        compassContainer = (ImageView) rootView.findViewById(R.id.compass_container);
        degreesReport = (TextView) rootView.findViewById(R.id.degrees_report_adventure);
        setupLayoutSizes(compassContainer, compassImage, degreesReport);
        // A zero-length rotation is attached up front, so the dial has an animation before the
        // first sensor reading.
        rotateAnimation = new RotateAnimation(0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(0);
        compassImage.setAnimation(rotateAnimation);
        milReport = (TextView) rootView.findViewById(R.id.mil_report);


        // Position 2 swaps in night images, an LED-style asset font and a dark text colour;
        // position 1 and any other value keep the layout's defaults.
        switch (compassType) {
            case 1: // default look
                break;
            case 2: // night mode
                compassContainer = (ImageView) rootView.findViewById(R.id.compass_container);
                compassContainer.setImageResource(R.drawable.adventure_bevel_night);
                compassImage = (ImageView) rootView.findViewById(R.id.compass);
                compassImage.setImageResource(R.drawable.adventure_rotate_night);
                Typeface led = Typeface.createFromAsset(activity.getAssets(), "DS_DIGIB.TTF");
                degreesReport = (TextView) rootView.findViewById(R.id.degrees_report_adventure);
                degreesReport.setTypeface(led);
                degreesReport.setTextColor(0xFF0B140F);

                break;
        }
        return rootView;
    }


    /**
     * Sizes the dial and its frame to 85% of the screen width, using 68% of the height as that
     * width in landscape, and sets the degree text to 11% of that width converted with pxToDp. For
     * example, 1080×1920 portrait gives a 918 px dial, and 1920×1080 landscape gives a width of
     * 734 and a 623 px dial.
     */
    public void setupLayoutSizes(ImageView compassContainer, ImageView compassImage, TextView degreesReport) {
        // This method is used to adjust the view to various screen sizes and orientations

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (height < width) {     // The device is in landscape mode so set width to a percentage of height.
            width = (int) (height * .68);
        }
        ViewGroup.LayoutParams compassImageLP = compassImage.getLayoutParams();
        int compassImgSize = (int) (width * .85);
        compassImageLP.width = compassImgSize;
        compassImageLP.height = compassImgSize;

        ViewGroup.LayoutParams compassContainerLP = compassContainer.getLayoutParams();
        compassContainerLP.width = compassImgSize;
        compassContainerLP.height = compassImgSize;
        float dipSize = Main_Pager_Activity.pxToDp(width * .11f, activity);
        degreesReport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dipSize);
    }

    public void unregisterSensors() {
        // Drops every sensor this listener subscribed to in one call.
        sensorManager.unregisterListener(this);
        listening = false;
    }

    @Override
    public void onDestroyView() {
        unregisterSensors();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
