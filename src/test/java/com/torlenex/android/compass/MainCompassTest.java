/*
 * Drives MainCompass through simulated sensors, GPS fixes, network state, preferences and
 * permission results, then reads back texts, icon resources, the dial's rotation animation,
 * dialogs, toasts and started intents. setUp registers an accelerometer and a magnetometer and
 * turns the network off before each test. start() must run before any helper that reads the
 * activity, because location() and every view lookup use the activity field it sets. Preferences
 * are written as strings either before the activity is built or between pause and resume.
 */
package com.torlenex.android.compass;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainCompassTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainCompass> controller;
    private MainCompass activity;
    /**
     * Kept so that tests can address events to one sensor and check which sensors the activity has
     * listeners on.
     */
    private Sensor accel, magnet;

    @Before
    public void setUp() {
        // The sensors are added before any activity is built, so the activity finds them when it
        // registers. dialTakesTheShortestTurn adds a rotation vector sensor on top of these before
        // its start.
        accel = addSensor(Sensor.TYPE_ACCELEROMETER);
        magnet = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Starting with no network leaves the address bar collapsed, which j11 checks before
        // bringing the network up.
        network(false);
    }

    private Sensor addSensor(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        sensors().addSensor(s);
        return s;
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    private ShadowLocationManager location() {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    private void network(boolean up) {
        // A null active network info means no connection; otherwise this installs a connected,
        // available Wi-Fi network info.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(!up ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /**
     * prefs is read as key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException on
     * the last key. The permission and the GPS provider state are set before setup(), because
     * setup runs onCreate and onResume, which see them.
     */
    private void start(boolean grant, boolean gps, String... prefs) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (int i = 0; i < prefs.length; i += 2) {
            e.putString(prefs[i], prefs[i + 1]);
        }
        // commit() writes synchronously, so the values are stored before the activity reads them.
        e.commit();
        if (grant) {
            shadowOf(app).grantPermissions(FINE);
        }
        controller = Robolectric.buildActivity(MainCompass.class);
        activity = controller.get();
        // After buildActivity the activity object exists but onCreate has not run yet, so the
        // provider state set here is already in place at the first resume.
        location().setProviderEnabled(GPS_PROVIDER, gps);
        controller.setup();
    }

    private void resumeWith(String key, String value) {
        // The value is written while paused, so that the following resume, where the activity
        // picks up settings, sees it.
        controller.pause();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
        controller.resume();
    }

    private static void idle(long ms) {
        // idleFor moves the simulated clock forward and runs everything that falls due, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * bearing is an optional vararg: only its first element is used, and with none the location
     * carries no bearing. The time is the wall clock, and the 2100 ms idle lets work posted after
     * the fix run before any assertion.
     */
    private void fix(double lat, double lon, double alt, float... bearing) {
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setTime(System.currentTimeMillis());
        if (bearing.length > 0) {
            l.setBearing(bearing[0]);
        }
        location().simulateLocation(l);
        idle(2100);
    }

    private void send(Sensor s, float... v) {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(v).build());
    }

    /** Device lying flat with its top at heading h (accelerometer + magnetometer path). */
    private void heading(double h) {
        // With gravity straight along z, the field (−30 sin h, 30 cos h, −40) puts magnetic north
        // h degrees anticlockwise from the device top. For h = 90 the field is (−30, 0, −40),
        // which reads as 90°.
        double r = Math.toRadians(h);
        send(accel, 0f, 0f, 9.81f);
        send(magnet, (float) (-30 * Math.sin(r)), (float) (30 * Math.cos(r)), -40f);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the private from and to angles of the animation currently on the compass view by
     * reflection. A view with no animation makes the reflective read fail.
     */
    private float[] dial() {
        Object a = activity.findViewById(R.id.compass).getAnimation();
        return new float[] { ReflectionHelpers.getField(a, "mFromDegrees"), ReflectionHelpers.getField(a, "mToDegrees") };
    }

    /**
     * A tolerance of 0.05 degrees absorbs float rounding in the angles the activity computes.
     */
    private void assertDial(float from, float to) {
        float[] d = dial();
        assertEquals(from, d[0], 0.05f);
        assertEquals(to, d[1], 0.05f);
    }

    private int drawable(int id) {
        // Icons are compared by the resource id they were created from, not by the drawable
        // object.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the first showing dialog that contains the given view id, or null. Closed dialogs
     * from earlier activities are skipped by the isShowing check.
     */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private static String toastText() {
        // Toasts use a custom view, so their text is read from its toast_text child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private Intent sharedIntent() {
        // Sharing wraps an ACTION_SEND intent in a chooser, and the inner intent is returned.
        // getNextStartedActivity consumes the intent, so each share can be read only once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private void share(int item) {
        // The click opens a popup menu, and the item is then delivered straight to its click
        // listener instead of through a tap.
        activity.findViewById(R.id.share).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void j1StartShowsToolbarDrawerDialAndTickingClock() {
        // The heading shows on the toolbar, and the drawer starts GONE until the navigation button
        // is clicked. Every ImageButton child of the toolbar is clicked, and that includes the
        // navigation button.
        start(true, true);
        assertTrue(activity.getApplication() instanceof CompassApplication);
        android.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Compass", toolbar.getTitle());
        View drawer = activity.findViewById(R.id.nav_view);
        assertEquals(View.GONE, drawer.getVisibility());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compass).getVisibility());
        TextView time = activity.findViewById(R.id.time);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // Clearing the clock text and idling one second shows that the clock is rewritten by
        // repeated posts, not only set once in onCreate.
        time.setText("");
        idle(1000);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void j2SensorsTurnDialAndTrueHeadingAddsDeclinationOnceFixed() {
        // Before any fix, heading 90 shows plain 90°, and the dial animates from 0 to −90: the
        // dial turns opposite to the heading.
        start(true, true, "magnetic_compass_pref", "trueheading");
        assertTrue(sensors().hasListener(activity, accel) && sensors().hasListener(activity, magnet));
        heading(90);
        assertEquals("90°", text(R.id.degrees_report));
        assertDial(0, -90);
        // A fix near Seattle gives an easterly declination between 10 and 20 degrees. The next
        // reading is then shown as round(90 + declination) mod 360.
        fix(47.6, -122.3, 10);
        assertTrue(activity.declination > 10 && activity.declination < 20);
        heading(90);
        assertEquals(Math.round(90 + activity.declination) % 360 + "°", text(R.id.degrees_report));
    }

    @Test
    public void j3FixShowsCoordinatesAltitudeIndicatorSunTimesAndTrueHeadingIcon() {
        start(true, true, "magnetic_compass_pref", "trueheading");
        assertEquals(R.drawable.satellite_off, drawable(R.id.gps_indicator));
        assertEquals(R.drawable.magnet, drawable(R.id.heading_indicator));
        // 10 m of altitude shows as 32 ft: 10 × 3.28084 = 32.8, cut down rather than rounded. The
        // GPS icon changes from satellite_off, and the heading icon switches to true_heading only
        // after the fix.
        fix(51.5, -0.125, 10);
        assertEquals("51.5°, -0.125°", text(R.id.coordinate_holder));
        assertEquals("32 ft", text(R.id.altitude));
        assertEquals(R.drawable.satellite_green_embossed, drawable(R.id.gps_indicator));
        assertTrue(text(R.id.sunrise_tv).matches("\\d\\d:\\d\\d") && text(R.id.sunset_tv).matches("\\d\\d:\\d\\d"));
        assertEquals(R.drawable.true_heading, drawable(R.id.heading_indicator));
    }

    @Test
    public void j6GpsControlFollowsBearingAndWarns() {
        // Under GPS control a warning dialog with R.id.button shows, and no sensor listener is
        // registered. The heading then comes from the fix's bearing: a 90° bearing shows 90°, and
        // the dial goes from 0 to −90.
        start(true, true, "compass_control_pref", "GPS");
        assertNotNull(dialogWith(R.id.button));
        assertTrue(sensors().getListeners().isEmpty());
        fix(51.5, -0.125, 10, 90f);
        assertEquals("90°", text(R.id.degrees_report));
        assertDial(0, -90);
    }

    @Test
    public void j7HeadingToastAtMostOncePer3500ms() {
        // The toasts are rate-limited. The first click, after a 3500 ms idle, shows one; a click
        // 3000 ms later adds none; one 3600 ms after the first shows a second. The declination in
        // the text is rounded to two decimals as round(d × 100) / 100.0.
        start(true, true, "magnetic_compass_pref", "trueheading");
        fix(51.5, -0.125, 10);
        View icon = activity.findViewById(R.id.heading_indicator);
        idle(3500);
        icon.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Shows True Heading\nMagnetic Declination is " + Math.round(activity.declination * 100f) / 100.0 + "°",
                toastText());
        idle(3000);
        icon.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        idle(600);
        icon.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void j8ShareFromPopupAndContextMenu() {
        // Without a fix, Share position opens a waiting dialog and starts nothing. With a fix, the
        // text carries latitude, longitude and a map link. A long press opens an item list whose
        // second entry, index 1, shares the app message.
        start(true, true);
        share(R.id.share_position);
        assertEquals(app.getString(R.string.waiting_for_satellite),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        fix(51.5, -0.125, 10);
        share(R.id.share_position);
        String message = sharedIntent().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.contains("Latitude: 51.5\nLongitude: -0.125"));
        assertTrue(message.contains("https://maps.google.com/maps?t=h&q=loc:51.5,-0.125&z=15"));
        share(R.id.share_app);
        assertEquals(app.getString(R.string.share_message), sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.share).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(app.getString(R.string.share_message), sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void j9EnableGpsDialogAndCalibrationHintUntilTicked() {
        // With GPS off, the turn-on button closes its dialog and opens location settings. Ticking
        // the hint checkbox stores hints_pref as true at once, the hint closes within 350 ms, and
        // a second start no longer shows it.
        start(true, false);
        Dialog gps = dialogWith(R.id.turn_gps_on);
        gps.findViewById(R.id.turn_gps_on).performClick();
        assertFalse(gps.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        Dialog hint = dialogWith(R.id.checkbox);
        ((CheckBox) hint.findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("hints_pref", false));
        idle(350);
        assertFalse(hint.isShowing());
        start(true, false);
        assertNull(dialogWith(R.id.checkbox));
    }

    @Test
    public void j10DeniedPermissionSendsToSettingsAndPanelsReturnOnFirstFix() {
        // Without the permission, start-up requests fine location, keeps the coordinate panel
        // invisible and leaves share_position out of the share popup.
        start(false, true);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(FINE, asked.requestedPermissions[0]);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.coord_address_holder).getVisibility());
        activity.findViewById(R.id.share).performClick();
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.share_position));
        deny();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.location_rationale), shadowOf(rationale).getMessage().toString());
        // When the system does not ask for a rationale, the positive button leads to this app's
        // details screen in settings, which is opened for a result.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(8, ShadowToast.shownToastCount());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        shadowOf(app).grantPermissions(FINE);
        // Coming back from settings with the permission granted, even with RESULT_CANCELED,
        // cancels the latest toast, and the next fix brings the panels back.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        fix(51.5, -0.125, 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coord_address_holder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coordinate_parent).getVisibility());
        assertEquals("51.5°, -0.125°", text(R.id.coordinate_holder));
    }

    /**
     * Delivers a denial straight to onRequestPermissionsResult with request code 41, without going
     * through the shadow's permission dialog.
     */
    private void deny() {
        activity.onRequestPermissionsResult(41, new String[] { FINE }, new int[] { PackageManager.PERMISSION_DENIED });
    }

    @Test
    public void j11ConnectivityBroadcastBringsAddressBarBack() {
        // With no network the address bar has zero height. After the network comes up, a bare
        // connectivity broadcast and 100 ms of idling make it shown with a positive height.
        start(true, true);
        View address = activity.findViewById(R.id.address_parent);
        assertEquals(0, address.getHeight());
        network(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertTrue(address.isShown() && address.getHeight() > 0);
    }

    @Test
    public void dialTakesTheShortestTurn() {
        // When a rotation vector sensor exists, the activity listens to it instead of the
        // accelerometer. The quaternion (0, 0, −sin(h/2), cos(h/2)) gives heading h.
        Sensor rv = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        start(true, true);
        assertTrue(sensors().hasListener(activity, rv) && !sensors().hasListener(activity, accel));
        float[] from = { 0, -10.2f, 9.8f, -10.2f };
        float[] to = { -10.2f, 9.8f, -10.2f, -40.2f };
        float[] headings = { 10.2f, 350.2f, 10.2f, 40.2f };
        // Each animation starts where the previous one ended and takes the short way: 10.2 to
        // 350.2 goes from −10.2 to +9.8, a 20° turn, not to −350.2. The shown degrees are
        // truncated with an int cast.
        for (int i = 0; i < headings.length; i++) {
            double half = Math.toRadians(headings[i]) / 2;
            send(rv, 0f, 0f, (float) -Math.sin(half), (float) Math.cos(half));
            assertEquals((int) headings[i] + "°", text(R.id.degrees_report));
            assertDial(from[i], to[i]);
        }
    }

    @Test
    public void coordinateFormats() {
        start(true, true);
        // 51.5125° is 51° plus 0.5125 × 60 = 30.75′, or 30′ plus 0.75 × 60 = 45″. −0.125° becomes
        // −0°7.5′ or −0°7′30″, so the sign stays on the degrees even when they are zero.
        fix(51.5125, -0.125, 10);
        assertEquals("51.5125°, -0.125°", text(R.id.coordinate_holder));
        String[] formats = { "degmin", "degminsec" };
        String[] shown = { "51°30.75', -0°7.5'", "51°30'45\", -0°7'30\"" };
        for (int i = 0; i < formats.length; i++) {
            resumeWith("coordinate_pref", formats[i]);
            assertEquals(shown[i], text(R.id.coordinate_holder));
        }
    }

    @Test
    public void altitudeUnitsTruncate() {
        // 10.9 m shows as 10 m, and 10.9 × 3.28084 = 35.76 shows as 35 ft: both units truncate.
        start(true, true, "unit_pref", "S.I.");
        fix(51.5, -0.125, 10.9);
        assertEquals("10 m", text(R.id.altitude));
        resumeWith("unit_pref", "U.S.");
        assertEquals("35 ft", text(R.id.altitude));
    }

    @Test
    public void lowPassFilterSeedsThenMovesThreePercent() {
        start(true, true);
        heading(90);
        assertEquals("90°", text(R.id.degrees_report));
        send(magnet, 0f, 30f, -40f);
        assertEquals("88°", text(R.id.degrees_report));
    }

    @Test
    public void magneticHeadingKeepsMagnetIconAndSaysSo() {
        // Without the trueheading setting, the icon stays magnet even after a fix, while the toast
        // still reports the declination.
        start(true, true);
        fix(51.5, -0.125, 10);
        assertEquals(R.drawable.magnet, drawable(R.id.heading_indicator));
        idle(3500);
        activity.findViewById(R.id.heading_indicator).performClick();
        assertTrue(toastText().startsWith("Shows Magnetic Heading\nMagnetic Declination is "));
    }

    @Test
    public void rationaleDialogAsksAgainOrCollapsesPanels() {
        // With rationale allowed, the positive button makes a fresh permission request. After a
        // second denial, the negative button closes the dialog, collapses address_parent to height
        // 0 and hides the altitude holder.
        start(false, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        deny();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.location_rationale), shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(first != shadowOf(activity).getLastRequestedPermission());
        deny();
        rationale = ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(rationale.isShowing());
        assertEquals(0, activity.findViewById(R.id.address_parent).getLayoutParams().height);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.altitude_holder).getVisibility());
    }

    @Test
    public void gpsDialogCanBeLeftAndGpsModeSkipsCalibrationHint() {
        // Under GPS control the calibration hint is never shown, and leaving GPS off closes its
        // dialog without starting settings.
        start(true, false, "compass_control_pref", "GPS");
        assertNull(dialogWith(R.id.checkbox));
        Dialog gps = dialogWith(R.id.leave_gps_off);
        gps.findViewById(R.id.leave_gps_off).performClick();
        assertFalse(gps.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
