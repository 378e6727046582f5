/*
 * Checks how MainCompass fills its address and altitude views after a GPS fix, using a shadowed
 * platform Geocoder and an external web-services script that can be restarted with some services
 * turned off. setUp resets the geocoder shadow's static state before each test. services()
 * restarts the script, and restoreServices brings every service back after any test that disabled
 * some. fix() grants permission, brings up a network, builds a fresh activity and delivers the
 * location. await() then polls the looper until the target view leaves its placeholder text.
 */
package com.torlenex.android.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Address and elevation on MainCompass against the web-services stand-in (README), with their fallbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServicesTest.PlatformGeocoder.class)
public class ServicesTest {
    /**
     * The GPS fix is 100 m, and 100 × 3.2808 ≈ 328, so "328 ft" is the untouched GPS altitude in
     * U.S. units.
     */
    private static final String NONE = "Address not available", GPS_FT = "328 ft";

    /** The platform geocoder as the app creates it itself: absent, failing (found == null) or answering found. */
    @Implements(Geocoder.class)
    public static class PlatformGeocoder {
        /**
         * These fields are static and shared across tests, so setUp must reset them. When present
         * is false the geocoder reports itself unavailable.
         */
        static boolean present;
        static List<Address> found;

        @Implementation
        protected static boolean isPresent() {
            return present;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
            // A null list means the lookup fails with an IOException; an empty list means it
            // succeeded but found nothing.
            if (found == null) {
                throw new IOException("geocoder failed");
            }
            return found;
        }
    }

    /**
     * Only one activity is kept alive, so only one set of location listeners and tasks is active.
     */
    private ActivityController<MainCompass> shown;
    private boolean restarted;

    @Before
    public void setUp() {
        PlatformGeocoder.present = false;
        PlatformGeocoder.found = new ArrayList<>();
    }

    @After
    public void restoreServices() throws Exception {
        if (restarted) {
            services();
        }
    }

    /** (Re)starts the stand-in without the named services; none named restores it whole. */
    private void services(String... without) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("bash", "stubs/webservices/start.sh"));
        // For example, services("usgs", "airmap") adds "--without usgs,airmap"; with no names the
        // script starts with all services.
        if (without.length > 0) {
            cmd.add("--without");
            cmd.add(String.join(",", without));
        }
        // Set before the process runs, so the restore in @After still happens if the start
        // assertion fails.
        restarted = without.length > 0;
        // Both output streams are discarded, so waitFor cannot stall on a full pipe; the exit
        // status must be 0.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, p.waitFor());
    }

    /** MainCompass with the permission granted and a network up, given a GPS fix at 100 m altitude. */
    private MainCompass fix(double lat, double lon, String unit) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("unit_pref", unit).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Clears any cached GPS location, so the activity starts with none.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        if (shown != null) {
            // Tears down the previous activity before a second fix in the same test.
            shown.pause().stop().destroy();
        }
        shown = Robolectric.buildActivity(MainCompass.class).setup();
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        loc.setAltitude(100);
        loc.setTime(System.currentTimeMillis());
        // The fix is delivered after setup, so it reaches listeners registered during start-up;
        // idle() then runs the resulting callbacks.
        shadowOf(lm).simulateLocation(loc);
        shadowOf(Looper.getMainLooper()).idle();
        return shown.get();
    }

    /** Runs the main looper (AsyncTasks work on real threads) until the view's text changes, at most 20 s. */
    private static String await(MainCompass a, int id, String before) throws InterruptedException {
        TextView view = a.findViewById(id);
        // At most 400 rounds of 50 ms, about 20 s. On timeout the unchanged text is returned, so
        // the assertion fails showing the placeholder.
        for (int i = 0; i < 400 && view.getText().toString().equals(before); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getText().toString();
    }

    private String address(double lat, double lon) throws InterruptedException {
        return await(fix(lat, lon, "U.S."), R.id.address_holder, RuntimeEnvironment.getApplication().getString(R.string.searching_address));
    }

    private String elevation(double lat, double lon, String unit) throws InterruptedException {
        // The placeholder is the GPS altitude in the chosen unit, 328 ft or 100 m; a change means
        // a service answered.
        return await(fix(lat, lon, unit), R.id.altitude, unit.equals("U.S.") ? GPS_FT : "100 m");
    }

    @Test
    public void addressFromPlatformGeocoder() throws Exception {
        Address found = new Address(Locale.US);
        found.setAddressLine(0, "1 Main St, Denver, United States");
        PlatformGeocoder.present = true;
        PlatformGeocoder.found = List.of(found);
        // Expects the geocoder's address line with its country part rewritten.
        assertEquals("1 Main St, Denver, U.S.A.", address(39.7392, -104.9903));
    }

    @Test
    public void addressFallsBackToWebGeocodingOnlyWhenGeocoderAbsentOrFailing() throws Exception {
        // With no platform geocoder, the web lookup answers.
        assertEquals("Denver, CO, USA", address(39.7392, -104.9903));
        assertEquals("Bahnhofplatz, 8001 Zürich, Switzerland", address(47.3769, 8.5417));
        PlatformGeocoder.present = true;
        PlatformGeocoder.found = null;
        // A failing geocoder also falls back to the web lookup.
        assertEquals("3920 Zermatt, Switzerland", address(45.9763, 7.6586));
        PlatformGeocoder.found = new ArrayList<>();
        // An empty but successful geocoder result gives no address and no fallback.
        assertEquals(NONE, address(48.8584, 2.2945));
        PlatformGeocoder.present = false;
        assertEquals(NONE, address(0.0, 0.0));
        AddressFetchTask task = new AddressFetchTask(shown.get());
        // Calling doInBackground directly, an unknown service path and a malformed URL both yield
        // the no-address text.
        assertEquals(NONE, task.doInBackground("https://maps.googleapis.com/maps/api/unknown"));
        assertEquals(NONE, task.doInBackground("not a url"));
    }

    @Test
    public void elevationFromUsgsInsideUsAndAirmapOutside() throws Exception {
        assertEquals("5280 ft", elevation(39.7392, -104.9903, "U.S."));
        assertEquals("5276 ft", elevation(45.9763, 7.6586, "U.S."));
    }

    @Test
    public void elevationFallsBackToAirmapThenOpenElevation() throws Exception {
        services("usgs");
        // Each service returns its own value, so 5279 ft versus 5280 ft shows which one answered.
        assertEquals("5279 ft", elevation(39.7392, -104.9903, "U.S."));
        services("usgs", "airmap");
        // The S.I. unit is shown in metres.
        assertEquals("1609 m", elevation(39.7392, -104.9903, "S.I."));
        assertEquals("5276 ft", elevation(45.9763, 7.6586, "U.S."));
    }

    @Test
    public void allServicesDownLeaveGpsAltitudeAndNoAddress() throws Exception {
        services("geocode", "usgs", "airmap", "openelevation");
        assertEquals(NONE, address(39.7392, -104.9903));
        shadowOf(Looper.getMainLooper()).idle(); // ElevationTask ran before the address tasks (AsyncTask runs them serially)
        // With every service off, the altitude keeps the GPS value.
        assertEquals(GPS_FT, ((TextView) shown.get().findViewById(R.id.altitude)).getText().toString());
    }
}
