/*
 * Robolectric tests that drive the compass app's screens on a paused main looper: menu and drawer
 * navigation, back-key behaviour chosen by the stored usage count, dialogs, settings permission
 * checks, billing, the other-apps list, sensor-driven globe rotation and ad retry scheduling.
 * Activities come from start(), which runs the full setup and then advances the looper clock, and
 * main() seeds the usage count before launch. Assertions read the next started intent or the
 * latest shown dialog. Each assertStarted call therefore consumes one intent, and every navigation
 * check must come right after the click that caused it.
 */
package com.torlenex.android.compass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import app.compass.GlobeView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Store-page prefix; a package suffix is appended per app in the store-link tests.
     */
    private static final String PLAY = "https://play.google.com/store/apps/details?id=com.torlenex.android.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default shared preferences of the test application, which main() seeds and the settings test
     * reads back.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() drives create, start, post-create, resume and visible; the extra 100 ms lets
        // start-up tasks posted with short delays run before the test looks at the views.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle(100);
        return activity;
    }

    private MainCompass main(int useCount) {
        // Stores one below the argument, and the tests name the argument as the use count under
        // test; commit() writes synchronously, so the value is in place before the activity is
        // built.
        prefs.edit().putInt("usage_count", useCount - 1).commit();
        MainCompass a = start(MainCompass.class);
        // Drops intents fired during start-up, so the test's first getNextStartedActivity sees
        // only what its own click launched.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // The next started intent is consumed here; a null means no activity was launched since
        // the last read.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static void assertStore(Activity from, String url) {
        // No null check here, so a missing intent fails with a NullPointerException on getAction.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(url, next.getDataString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog dialogWith(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Passes only when the latest dialog is still showing and contains the given view, which
        // tells apart dialogs that share the same window class.
        assertTrue(d != null && d.isShowing() && d.findViewById(id) != null);
        return d;
    }

    private static void back(Activity a) {
        // Calls onKeyDown directly rather than dispatching, so only the activity's own key
        // handling is exercised.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void openDrawer(Activity a) {
        ViewGroup bar = a.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which includes the navigation toggle, then
        // requires the drawer to be open.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    private static TextView drawerRow(Activity a, String title) {
        // Assumes the NavigationView's first child holds one TextView per row; a non-TextView
        // child would throw ClassCastException. Returns null when no row matches, which the
        // purchase-gate test uses to prove a row is hidden.
        ViewGroup rows = (ViewGroup) ((NavigationView) a.findViewById(R.id.nav_view)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(title)) {
                return (TextView) rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Time from now to the last task queued on the main looper (the ad retry when one is pending). */
    private static long lastQueuedMs() {
        // Subtracts the shadow clock's current uptime from the latest scheduled task time, so a
        // small or negative result means nothing is queued far ahead.
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void j12OptionsMenuAndDrawerOpenEachScreenAndShowPrice() {
        MainCompass a = main(1);
        // The first six ids launch the screens listed in the same order; world_compass and privacy
        // (k = 6 and 7) open dialogs instead.
        int[] ids = {R.id.settings, R.id.about, R.id.map, R.id.showcase, R.id.purchase, R.id.other_apps,
            R.id.world_compass, R.id.privacy};
        Class<?>[] screens = {Preferences.class, SplashScreen.class, CurrentPosition.class,
            Main_Pager_Activity.class, PurchaseApp.class, OtherAppsBanners.class};
        for (int k = 0; k < ids.length; k++) {
            // Each item is tried twice, first through the options menu and then through the
            // drawer.
            for (int viaDrawer = 0; viaDrawer < 2; viaDrawer++) {
                if (viaDrawer == 1) {
                    openDrawer(a);
                    // The drawer row for purchase shows a price, so its text differs from the menu
                    // title and is given literally.
                    String title = ids[k] == R.id.purchase ? "Purchase ($1.99 cheap)"
                        : ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(ids[k]).getTitle().toString();
                    TextView row = drawerRow(a, title);
                    assertNotNull(title, row);
                    row.performClick();
                    // Choosing a drawer row must also close the drawer.
                    assertFalse(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
                } else {
                    shadowOf(a).clickMenuItem(ids[k]);
                }
                if (k < screens.length) {
                    assertStarted(a, screens[k]);
                } else {
                    // Privacy shows a dialog with a web view. An unpaid world compass shows an
                    // offer with an OK button. Dismissing it keeps later iterations from reading a
                    // stale dialog.
                    dialogWith(ids[k] == R.id.privacy ? R.id.web_content : R.id.button_ok).dismiss();
                }
            }
        }
    }

    @Test
    public void j13BackKeyClosesDrawerThenRotatesByUseCount() {
        MainCompass a = main(5);
        openDrawer(a);
        // With the drawer open, the first back press only closes it and must not bring up the exit
        // dialog.
        back(a);
        assertFalse(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d == null || d.findViewById(R.id.exit) == null);
        back(a);
        dialogWith(R.id.exit);
        // The count picks the back action: 5 shows the exit dialog, 6 opens the other-apps list
        // and finishes, 7 and 9 show the rating dialog, and 8 opens the pedometer screen and
        // finishes.
        a = main(6);
        back(a);
        assertStarted(a, OtherAppsBanners.class);
        assertTrue(a.isFinishing());
        for (int count : new int[] {7, 9}) {
            back(main(count));
            dialogWith(R.id.i_love_it);
        }
        a = main(8);
        back(a);
        assertStarted(a, Pedometer_Screen.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void j14PrivacyPolicyShowsBundledPageAndDismisses() throws Exception {
        MainCompass a = main(1);
        shadowOf(a).clickMenuItem(R.id.privacy);
        Dialog d = dialogWith(R.id.web_content);
        assertEquals("file:///android_asset/privacy/compass_navigation_privacy_policy.html",
            shadowOf((WebView) d.findViewById(R.id.web_content)).getLastLoadedUrl());
        // Opening the asset proves the page loaded in the web view is really bundled; open()
        // throws if it is absent.
        app.getAssets().open("privacy/compass_navigation_privacy_policy.html").close();
        Button close = d.findViewById(R.id.close_app);
        assertEquals(a.getString(R.string.dismiss), close.getText().toString());
        close.performClick();
        // The close button dismisses only the dialog; the activity keeps running.
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void j15WorldCompassOffersPurchaseUnpaidAndOpensWhenPaid() {
        MainCompass a = main(1);
        shadowOf(a).clickMenuItem(R.id.world_compass);
        // Declining the offer starts nothing.
        dialogWith(R.id.button_no).findViewById(R.id.button_no).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(a).clickMenuItem(R.id.world_compass);
        Dialog offer = dialogWith(R.id.button_ok);
        offer.findViewById(R.id.button_ok).performClick();
        assertFalse(offer.isShowing());
        assertStarted(a, PurchaseApp.class);
        // The purchase flag goes into its own preference file, and a fresh main screen must then
        // open the world compass with no further dialog shown.
        app.getSharedPreferences("purchase_pref", 0).edit().putBoolean("appIsPurchased", true).commit();
        a = main(1);
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(a).clickMenuItem(R.id.world_compass);
        assertStarted(a, EarthCompass.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private static void choose(Preferences p, int row, int entry) {
        // Clicks the preference at position row, which opens its list dialog, then picks entry
        // from that list.
        p.getListView().performItemClick(null, row, row);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        list.getListView().performItemClick(null, entry, entry);
        list.dismiss(); // the dismiss ListPreference posts to the dialog window, never attached here
        // Runs tasks due now, such as those posted by the preference change.
        idle(0);
    }

    @Test
    public void j20SettingsNeedLocationPermissionForGpsAndTrueHeading() {
        Preferences p = start(Preferences.class);
        choose(p, 0, 1);
        assertEquals(p.getString(R.string.location_permission_required_for_gps),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        choose(p, 1, 1);
        assertEquals(p.getString(R.string.location_permission_required_for_true_heading),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Magnet", prefs.getString("compass_control_pref", ""));
        assertEquals("magneticheading", prefs.getString("magnetic_compass_pref", ""));
        // Once the permission is granted the same choices are saved.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        choose(p, 0, 1);
        choose(p, 1, 1);
        assertEquals("GPS", prefs.getString("compass_control_pref", ""));
        assertEquals("trueheading", prefs.getString("magnetic_compass_pref", ""));
        // Row 5 is a plain preference that launches the purchase screen.
        p.getListView().performItemClick(null, 5, 5);
        assertStarted(p, PurchaseApp.class);
    }

    @Test
    public void j21PurchaseShowsPriceAndBuyReportsUnpaid() {
        PurchaseApp p = start(PurchaseApp.class);
        assertEquals("$1.99", text(p, R.id.purchase_price));
        p.findViewById(R.id.buy_button).performClick();
        // Gives the billing flow 100 ms; with no purchase recorded it ends in an error toast, the
        // button label resets and the flag stays false.
        idle(100);
        assertEquals(p.getString(R.string.purchasing_error), ShadowToast.getTextOfLatestToast());
        assertEquals(p.getString(R.string.buy), text(p, R.id.buy_button));
        assertFalse(app.getSharedPreferences("purchase_pref", 0).getBoolean("appIsPurchased", false));
    }

    @Test
    public void j22OtherAppsListsBannersThatOpenStorePages() {
        OtherAppsBanners a = start(OtherAppsBanners.class);
        ListView list = a.findViewById(R.id.list_view);
        // The list holds 11 banners, and the first row is the rate entry.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Rate DS Compass", ((TextView) list.getChildAt(0).findViewById(R.id.rowlayout)).getText().toString());
        int before = ((ColorDrawable) a.findViewById(R.id.description).getBackground()).getColor();
        idle(500);
        // The description's background colour must change within 500 ms of looper time.
        assertTrue(before != ((ColorDrawable) a.findViewById(R.id.description).getBackground()).getColor());
        // Row 2 opens the store page of its app.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertStore(a, PLAY + "polarisnavigation");
    }

    @Test
    public void j23AboutShowsVersion() {
        assertEquals("V.1.0", text(start(SplashScreen.class), R.id.version_number));
    }

    @Test
    public void j24WorldCompassTurnsWorldAndCompassModels() {
        SensorManager sm = (SensorManager) app.getSystemService(SensorManager.class);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sm).addSensor(rotation);
        EarthCompass a = start(EarthCompass.class);
        assertTrue(((ViewGroup) a.findViewById(R.id.openglHolder)).getChildAt(0) instanceof GlobeView);
        // Before any sensor event the world model's orientation starts as identity, so m[0] is 1.
        assertEquals(1.0, a.renderer.worldModel.orientation.m[0], 1e-6);
        // A rotation vector of (0, 0, √0.5, √0.5) is a 90° turn about z, so m[0] = cos 90° = 0 and
        // m[1] = ±sin 90°, which has magnitude 1. The sign is left open by the abs.
        float half = (float) Math.sqrt(0.5);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
            .setValues(new float[] {0, 0, half, half}).setTimestamp(1).build());
        idle(100);
        double[] world = a.renderer.worldModel.orientation.m;
        assertEquals(0.0, world[0], 1e-3);
        assertEquals(1.0, Math.abs(world[1]), 1e-3);
        // The compass model must carry exactly the same matrix as the world model.
        assertArrayEquals(world, a.renderer.compassModel.orientation.m, 1e-9);
    }

    @Test
    public void j25PedometerScreenOpensStorePage() {
        Pedometer_Screen a = start(Pedometer_Screen.class);
        a.findViewById(R.id.open_store).performClick();
        assertStore(a, PLAY + "pedometer");
    }

    @Test
    public void interstitialFailedLoadRetriesAfter30sUntilDestroyed() {
        ActivityController<MainCompass> c = Robolectric.buildActivity(MainCompass.class).setup();
        idle(100);
        // Without a purchase the bottom bar is visible.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.bottom_bar).getVisibility());
        long retry = lastQueuedMs();
        // The 100 ms idle after setup trims the delay, so a 30 s retry shows up as just under 30
        // 000 ms from now.
        assertTrue(retry > 29_000 && retry <= 30_000);
        idle(retry);
        // Letting the retry run fails again and queues a new retry about 30 s out.
        assertTrue(lastQueuedMs() > 29_000);
        c.pause().stop().destroy();
        // After destroy nothing stays queued far ahead, so the retry chain has stopped.
        assertTrue(lastQueuedMs() < 1_000);
    }

    @Test
    public void purchaseGatesOpenOnceTheStoreOwnsThePurchase() throws Exception {
        BillingClient.recordPurchaseForTest(app, "purchase_compass_app");
        PurchaseApp p = start(PurchaseApp.class);
        // 1.5 s of looper time lets the purchase screen find the owned purchase and relabel its
        // button.
        idle(1_500);
        assertEquals(p.getString(R.string.purchased), text(p, R.id.buy_button));
        MainCompass a = main(1);
        // Once owned, the ad bar is hidden, the ad area collapses to zero height and no ad retry
        // is queued.
        assertEquals(View.GONE, a.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(0, a.findViewById(R.id.ad_layout).getLayoutParams().height);
        assertTrue(lastQueuedMs() < 1_000);
        openDrawer(a);
        assertNotNull(drawerRow(a, a.getString(R.string.settings)));
        // The settings row is still there but the purchase row is gone.
        assertNull(drawerRow(a, a.getString(R.string.purchase)));
    }
}
