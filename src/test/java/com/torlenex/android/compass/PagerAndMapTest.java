/*
 * Covers Main_Pager_Activity's six compass pages, the CurrentPosition map screen and GeoMath.
 * setUp grants fine location and makes AsyncTask work run inline, so background results are in
 * place by the next idle. The pager tests check that only the visible page's listener is
 * registered across page changes and pause and resume, and that headings follow screen rotation,
 * declination and GPS control. Other tests cover the menus, sharing, the back key, and the map's
 * distance readout and map types.
 */
package com.torlenex.android.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.compass.CompassFragment;
import app.compass.CompassFragment2;
import app.compass.CompassFragment3;
import app.compass.GeoMath;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagerAndMapTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both shadows come from the application, so simulated events reach whichever page or screen
     * has registered with its system services.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    private final ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    private final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ActivityController<Main_Pager_Activity> controller;
    private Main_Pager_Activity pager;

    @Before
    public void setUp() {
        sensors.addSensor(accel);
        sensors.addSensor(magnet);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Runs AsyncTask work on the calling thread, so results are posted before the test's next
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // idle() runs only tasks that are already due; unlike idleFor, it does not move the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void startPager() {
        controller = Robolectric.buildActivity(Main_Pager_Activity.class).setup();
        pager = controller.get();
        idle();
    }

    /** Re-reads the settings as the pager does on returning from the settings screen. */
    private void setting(String key, String value) {
        controller.pause();
        prefs().edit().putString(key, value).commit();
        controller.resume();
        idle();
    }

    private ViewPager viewPager() {
        return pager.findViewById(R.id.container);
    }

    private Fragment page(int i) {
        return pager.getPagerFragment(viewPager(), i);
    }

    private void show(int i) {
        viewPager().setCurrentItem(i);
        idle();
    }

    private Object listenerOf(int i) {
        // Page 0 registers its renderer as the sensor listener, and the other pages register the
        // fragment itself. Listener lists are compared through this helper.
        return i == 0 ? ((CompassFragment2) page(i)).renderer : page(i);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String pageText(int i, int id) {
        return text(page(i).getView().findViewById(id));
    }

    private int drawable(int id) {
        return shadowOf(((ImageView) pager.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Device lying flat with its top edge at the heading, a few readings (the 3D page filters from zero). */
    private void face(double heading) {
        // Five alternating accelerometer and magnetometer readings, with increasing timestamps,
        // let filters that start from zero settle. The field (−20 sin h, 20 cos h, −40) puts
        // magnetic north at heading h from the top edge.
        double r = Math.toRadians(heading);
        for (int i = 0; i < 5; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                    .setValues(new float[] {0, 0, 9.81f}).setTimestamp(2 * i).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet)
                    .setValues(new float[] {(float) (-20 * Math.sin(r)), (float) (20 * Math.cos(r)), -40})
                    .setTimestamp(2 * i + 1).build());
        }
    }

    /** Screen turned to the given display rotation. */
    private static void rotateScreen(int rotation) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
    }

    /** True heading on the pager at a place with westerly declination (Boston); returns the rounded declination. */
    private int westerlyDeclination() {
        prefs().edit().putString("magnetic_compass_pref", "trueheading").commit();
        startPager();
        fix(42.3601, -71.0589, null);
        // Boston's declination is westerly and so negative. Requiring it below −10 makes the later
        // readings wrap past north.
        int declination = Math.round(pager.declination);
        assertTrue(declination < -10);
        return declination;
    }

    private void fix(double lat, double lon, Float bearing) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        if (bearing != null) {
            location.setBearing(bearing);
        }
        gps.simulateLocation(location);
        idle();
    }

    /** A finger drag by dx pixels across the view. */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        // A leftward drag starts near the right edge and a rightward one near the left, so the
        // finger stays on the view. The down, move and up events are 100 ms apart, all at y 60.
        float x = dx < 0 ? 300 : 20;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, actions[i], i == 0 ? x : x + dx, 60, 0));
        }
        idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks up the class chain for a declared field and makes it accessible. Once the
        // superclass is Object, the NoSuchFieldException is rethrown.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == Object.class) {
                    throw e;
                }
            }
        }
    }

    private String startedClass(android.app.Activity activity) {
        // Consumes the next started intent and returns the class name of its component.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void swipeTurnsPageMovesIndicatorAndHidesHint() {
        startPager();
        View hint = pager.findViewById(R.id.swipe);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(Collections.singletonList(listenerOf(0)), sensors.getListeners());
        drag(viewPager(), -200);
        assertEquals(1, viewPager().getCurrentItem());
        assertEquals(R.drawable.indicate_adventure, drawable(R.id.page_indicator));
        assertEquals(View.GONE, hint.getVisibility());
        assertFalse(prefs().getBoolean("firstTime", true));
        assertEquals(Collections.singletonList(page(1)), sensors.getListeners());
    }

    @Test
    public void pageSelectionAndResumeRegisterOnlyVisiblePageSensors() { // sensor switching
        startPager();
        int[] indicators = {R.drawable.indicate_3d, R.drawable.indicate_adventure, R.drawable.indicate_night,
                R.drawable.indicate_gold, R.drawable.indicate_white, R.drawable.indicate_green};
        Class<?>[] kinds = {CompassFragment2.class, CompassFragment.class, CompassFragment.class,
                CompassFragment3.class, CompassFragment3.class, CompassFragment3.class};
        // Walks out to page 5 and back to 0. For each page it checks the fragment class and
        // indicator, that pause leaves no listener, and that resume registers only the visible
        // page's listener.
        for (int i : new int[] {1, 2, 3, 4, 5, 4, 3, 2, 1, 0}) {
            show(i);
            assertEquals(kinds[i], page(i).getClass());
            assertEquals(indicators[i], drawable(R.id.page_indicator));
            assertEquals("page " + i, Collections.singletonList(listenerOf(i)), sensors.getListeners());
            controller.pause();
            assertEquals(Collections.emptyList(), sensors.getListeners());
            controller.resume();
            assertEquals("resumed on page " + i, Collections.singletonList(listenerOf(i)), sensors.getListeners());
        }
        // Under GPS control, the 3D page still has its listener after resume.
        setting("compass_control_pref", "GPS");
        assertEquals("3D page resumed under GPS control", Collections.singletonList(listenerOf(0)), sensors.getListeners());
    }

    @Test
    public void everyPageShowsHeadingWithTrueHeadingAndGpsControl() {
        startPager();
        int[] ids = {R.id.readout, R.id.degrees_report_adventure, R.id.degrees_report_adventure,
                R.id.degrees_report, R.id.degrees_report, R.id.degrees_report};
        // Each page formats one heading its own way: "90 °" on the 3D readout, a bare "90" on page
        // 3. Pages 1 and 2 also show mils at 6400 per turn: 90 × 17.777… = 1600.0.
        String[] shown = {"90 °", "90°", "90°", "90", "90°", "90°"};
        for (int i = 0; i < 6; i++) {
            show(i);
            face(90);
            assertEquals("page " + i, shown[i], pageText(i, ids[i]));
            if (i == 1 || i == 2) {
                assertEquals("1600.0 mil", pageText(i, R.id.mil_report));
            }
        }
        setting("magnetic_compass_pref", "trueheading");
        fix(47.6062, -122.3321, null);
        int declination = Math.round(pager.declination);
        assertTrue(declination > 10 && declination < 20);
        face(90);
        // Page 5 shows 90 + declination without wrapping, because the sum stays below 360.
        assertEquals((90 + declination) + "°", pageText(5, R.id.degrees_report));

        // Under GPS control a dialog shows, page 2 registers no listener, and a 45° bearing gives
        // 45° and 45 × 17.777… = 800.0 mil.
        setting("compass_control_pref", "GPS");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        show(2);
        assertEquals(Collections.emptyList(), sensors.getListeners());
        fix(47.6062, -122.3321, 45f);
        assertEquals("45°", pageText(2, R.id.degrees_report_adventure));
        assertEquals("800.0 mil", pageText(2, R.id.mil_report));
    }

    @Test
    public void headingsFollowScreenTopAndTrueHeadingWrapsPastNorth() { // accelerometer path
        rotateScreen(Surface.ROTATION_90);
        int declination = westerlyDeclination();
        // With the screen at ROTATION_90, facing 90 reads as 180 on the 3D page, that is 90 + 90
        // for the screen top, with no declination applied there.
        face(90);
        assertEquals("180 °", pageText(0, R.id.readout));
        rotateScreen(Surface.ROTATION_0);
        int[] pages = {1, 3, 5};
        int[] ids = {R.id.degrees_report_adventure, R.id.degrees_report, R.id.degrees_report};
        String[] signs = {"°", "", "°"};
        // For example, a declination of −14 gives (5 − 14 + 360) % 360 = 351. The +360 keeps the
        // modulo non-negative.
        int shown = (5 + declination + 360) % 360;
        for (int i = 0; i < pages.length; i++) {
            show(pages[i]);
            face(5);
            assertEquals("page " + pages[i], shown + signs[i], pageText(pages[i], ids[i]));
            if (pages[i] == 1) {
                assertEquals(Math.round(shown * 17.777778 * 10) / 10.0 + " mil", pageText(1, R.id.mil_report));
            }
        }
    }

    @Test
    public void rotationVectorPagesFollowScreenTopAndTrueHeadingWrapsPastNorth() { // rotation vector path
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        rotateScreen(Surface.ROTATION_270);
        // With the screen at ROTATION_270, a 95° quaternion heading reads as 95 + 270 = 365, which
        // wraps to 5. The 3D page shows plain "5 °", while pages 1 and 3 add the wrapped westerly
        // declination.
        int declination = westerlyDeclination();
        int shown = (5 + declination + 360) % 360;
        int[] pages = {0, 1, 3};
        int[] ids = {R.id.readout, R.id.degrees_report_adventure, R.id.degrees_report};
        String[] texts = {"5 °", shown + "°", shown + "°"};
        double half = Math.toRadians(95) / 2;
        for (int i = 0; i < pages.length; i++) {
            show(pages[i]);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                    .setValues(new float[] {0, 0, (float) -Math.sin(half), (float) Math.cos(half)}).build());
            assertEquals("page " + pages[i], texts[i], pageText(pages[i], ids[i]));
            if (pages[i] == 1) {
                assertEquals(Math.round(shown * 17.777778 * 10) / 10.0 + " mil", pageText(1, R.id.mil_report));
            }
        }
    }

    @Test
    public void pagerShowsFixAddressHeadingTypeAndSharesPosition() {
        // After a fix the GPS icon turns satellite_green, and the coordinates and address are
        // shown.
        ShadowGeocoder.setIsPresent(false);
        prefs().edit().putString("magnetic_compass_pref", "trueheading").commit();
        startPager();
        fix(48.8584, 2.2945, null);
        assertEquals(R.drawable.satellite_green, drawable(R.id.gps_indicator));
        assertEquals("48.8584°, 2.2945°", text(pager.findViewById(R.id.coordinate_holder)));
        assertEquals("Champ de Mars, 75007 Paris, France", text(pager.findViewById(R.id.address_holder)));

        show(1);
        // On page 1, two heading-icon clicks one second apart produce only one toast, and its text
        // has no declination line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(R.drawable.true_heading, drawable(R.id.heading_indicator));
        for (int i = 0; i < 2; i++) {
            pager.findViewById(R.id.heading_indicator).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Shows True Heading", text(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)));

        // Share position puts a map link with the fix coordinates into the chooser's ACTION_SEND
        // text.
        pager.findViewById(R.id.share).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.share_position));
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://maps.google.com/maps?t=h&q=loc:48.8584,2.2945"));
    }

    @Test
    public void pagerMenusPurchaseTitleAndBackKey() {
        startPager();
        NavigationView nav = pager.findViewById(R.id.nav_view);
        // Before any fix, the map item starts CurrentPosition with a latitude extra of 999.
        assertEquals("Purchase ($1.99 cheap)", nav.getMenu().findItem(R.id.purchase).getTitle().toString());
        nav.getMenu().performIdentifierAction(R.id.map, 0);
        Intent map = shadowOf(pager).getNextStartedActivity();
        assertEquals(CurrentPosition.class.getName(), map.getComponent().getClassName());
        assertEquals(999, map.getDoubleExtra("latitude", 0), 0);
        shadowOf(pager).clickMenuItem(R.id.settings);
        assertEquals(Preferences.class.getName(), startedClass(pager));

        DrawerLayout drawer = pager.findViewById(R.id.drawer_layout);
        drawer.openDrawer(android.view.Gravity.START);
        // With the drawer open, the first back press only closes it; the second finishes the
        // activity.
        for (int open = 1; open >= 0; open--) {
            pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(drawer.isDrawerOpen(android.view.Gravity.START));
            assertEquals(open == 0, pager.isFinishing());
        }
    }

    @Test
    public void mapMarksFixReportsDistanceToCentreAndSwitchesType() throws Exception {
        // With GPS off, the map screen asks for location to be turned on. The map object and its
        // marker are then read reflectively through the fields map, markers, position, title and
        // mapType.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Intent intent = new Intent(app, CurrentPosition.class).putExtra("latitude", 0.0).putExtra("longitude", 10.0);
        ActivityController<CurrentPosition> c = Robolectric.buildActivity(CurrentPosition.class, intent).setup();
        CurrentPosition screen = c.get();
        idle();
        assertEquals(app.getString(R.string.turn_on_location_for_map),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        View mapView = screen.getFragmentManager().findFragmentById(R.id.google_map).getView();
        Object map = field(screen.getFragmentManager().findFragmentById(R.id.google_map), "map");
        List<?> markers = (List<?>) field(map, "markers");
        assertEquals(1, markers.size());
        LatLng at = (LatLng) field(markers.get(0), "position");
        assertEquals("0.0,10.0 My location", at.latitude + "," + at.longitude + " " + field(markers.get(0), "title"));
        // 690.93 mi is 1111.95 km, the length of 10° of arc on a 6371 km sphere. After the unit
        // change and a drag, 8895.59 km is 80° of arc, and after zooming in and dragging again,
        // 13899.37 km is 125°.
        assertEquals("Dist: 690.93 mi  |  270°", text(screen.findViewById(R.id.distance_report)));

        c.pause();
        prefs().edit().putString("unit_pref", "S.I.").commit();
        c.resume();
        drag(mapView, -256);
        assertEquals("Dist: 8895.59 km  |  90°", text(screen.findViewById(R.id.distance_report)));
        // The zoom-in button is found by position, as the first child of the fourth child of the
        // map view's parent, so it depends on that layout order.
        View zoomIn = ((ViewGroup) ((ViewGroup) mapView.getParent()).getChildAt(3)).getChildAt(0);
        zoomIn.performClick();
        drag(mapView, -256);
        assertEquals("Dist: 13899.37 km  |  90°", text(screen.findViewById(R.id.distance_report)));

        int[] items = {R.id.satellite_view, R.id.terrain_view, R.id.map_view};
        // 4, 3 and 1 are GoogleMap's hybrid, terrain and normal map types.
        int[] types = {4, 3, 1};
        for (int i = 0; i < 3; i++) {
            shadowOf(screen).clickMenuItem(items[i]);
            assertEquals(types[i], field(map, "mapType"));
        }
        shadowOf(screen).clickMenuItem(R.id.settings);
        assertEquals(Preferences.class.getName(), startedClass(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_image).getVisibility());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void geoMathDistanceAndBearing() { // rule: GeoMath
        assertEquals(343.6, GeoMath.haversineDistance(51.5074, -0.1278, 48.8566, 2.3522) / 1000, 0.5);
        assertEquals(148.1, GeoMath.bearing(51.5074, -0.1278, 48.8566, 2.3522), 0.5);
        assertEquals(3935.7, GeoMath.haversineDistance(40.7128, -74.0060, 34.0522, -118.2437) / 1000, 0.5);
        assertEquals(273.7, GeoMath.bearing(40.7128, -74.0060, 34.0522, -118.2437), 0.5);
        assertEquals(0, GeoMath.haversineDistance(10, 20, 10, 20), 0);
        assertEquals(0, GeoMath.bearing(10, 20, 10, 20), 0);
        assertEquals(Math.PI * 6371000, GeoMath.haversineDistance(0, 0, 0, 180), 1e-3);
        assertEquals(Math.PI * 6371000, GeoMath.haversineDistance(90, 0, -90, 0), 1e-3);
        assertEquals(180, GeoMath.bearing(0, 0, -10, 0), 1e-9);
        assertEquals(270, GeoMath.bearing(0, 0, 0, -90), 1e-9);
    }
}
