/*
 * Runs the main compass screen. Orientation sensors drive a rotating compass image and a degrees
 * readout, and location fixes fill in coordinates, altitude, sunrise and sunset, magnetic
 * declination and an address lookup. onSensorChanged turns either the rotation-vector sensor or
 * filtered accelerometer and magnetometer readings into an azimuth and passes it to rotateCompass.
 * CompassLocationListener updates the shared latitude, longitude, declination and elevation
 * fields, which use 999 or -9999 sentinels until a value is known. The lifecycle methods control
 * the order: onCreate builds views and the location manager, onPostCreate replays the last known
 * fix, onResume reloads preferences and registers sensors and GPS, and onPause removes both again.
 * Around this sit drawer and menu navigation, permission and GPS dialogs, interstitial ads and an
 * in-app price query.
 */
package com.torlenex.android.compass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import j1.t_2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.compass.CompassRenderer;
import app.compass.TrustedHostVerifier;
import app.compass.UsRegionChecker;

public class MainCompass extends androidx.appcompat.app.AppCompatActivity implements com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener, PopupMenu.OnMenuItemClickListener, SensorEventListener, g1.c_2 {

	/**
	 * Latitude and longitude start at 999, which is outside any real coordinate, so the rest of
	 * the class uses latitude < 100 to mean a fix exists and latitude > 100 to mean it does not.
	 * The altitude field holds GPS metres and feeds the declination model.
	 */
	public double latitude = 999.0, longitude = 999.0, altitude = 0;
	/**
	 * -9999 means no elevation lookup has finished yet. ElevationTask stores its result here, and
	 * stores -1000000 when every service fails. CompassLocationListener starts a lookup only while
	 * the value is exactly -9999, and it shows GPS altitude while the value is at most -9999, so
	 * after a failed lookup (-1000000) the GPS altitude keeps being displayed.
	 */
	private double elevation = -9999;
	/**
	 * 999 marks an uncomputed declination. The first location fix, or the first true-heading
	 * sensor reading after a fix, replaces it with the geomagnetic model value, and the heading
	 * icon and toast test against 999 to decide whether true heading is available.
	 */
	public float declination = 999f;
	public TextView degreesText;
	public ScrollTextView addressView;
	private SharedPreferences prefs;
	private ImageView compassImage;
	private TextView coordinateText, altitudeText;
	private ViewGroup compassParent;
	private Location lastLocation;
	private LocationManager locationManager;
	private CompassLocationListener locationListener;
	private ElevationTask elevationTask;
	private boolean gpsFixed = false;
	/**
	 * mainHandler is created in onCreate only for unpurchased installs and carries the menu
	 * retitle runnable. adHandler is created on the first failed ad load and carries retry
	 * runnables.
	 */
	private Handler mainHandler, adHandler;
	private AdRetryRunnable adRetryRunnable;
	private final static int REQUEST_LOCATION = 41;
	/**
	 * These flags live on the activity instance, so the GPS prompt and the calibration hint appear
	 * at most once per instance even though onStart runs on every return to the screen.
	 */
	private boolean gpsPromptShown = false, calibrationHintShown = false;
	/**
	 * "Magnet" rotates the dial from sensors and "GPS" rotates it from location bearings. onStart
	 * and onResume reload this value from preferences and force "Magnet" when fine location
	 * permission is missing.
	 */
	public String compassMode = "Magnet";
	private String coordinateFormat = "degrees";
	/**
	 * Either "magneticheading" or "trueheading". True heading adds the declination to the sensor
	 * azimuth and is only used once a fix exists.
	 */
	public String headingType = "magneticheading";
	public boolean gpsEnabled = false;
	private boolean isPurchased = false;
	private InterstitialAd interstitialAd;
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * Holds the toasts shown by openAppSettings so that onActivityResult can cancel the ones still
	 * queued when the user returns from the settings screen.
	 */
	private Toast[] toasts;
	private int screenWidth;
	private Runnable purchaseTitleRunnable;
	private long lastToastTime = 0;
	private NavigationView navigationView;
	private Toolbar toolbar;
	private ClockTicker clockTicker;
	private com.android.billingclient.api.BillingClient billingClient;
	private long lastUpdateTime = 0;
	private String unitSystem = "U.S.";
	/**
	 * Set whenever the address or coordinate rows are collapsed or hidden. The next location fix,
	 * or ConnectivityReceiver for the address row, expands the rows again and clears the flags.
	 */
	private boolean addressPending = false, coordinatesPending = false;
	/**
	 * Ensures that the reverse-geocode task is started only once, on the first fix that arrives
	 * while a network is connected.
	 */
	public boolean addressRequested = false;
	/**
	 * Incremented and saved in each onCreate. onKeyDown uses it modulo 5 or 3 to rotate between
	 * the back-key actions.
	 */
	private int usageCount = 0;
	/**
	 * Stays empty until the product query in r returns a price. onPrepareOptionsMenu and the
	 * posted runnable only retitle the purchase item once it is non-empty.
	 */
	private String purchasePrice = "";
	private MenuItem purchaseMenuItem = null;
	public AddressFetchTask lookupTask;
	private AddressFetchTask.ReverseGeocodeTask addressTask;
	/**
	 * The previous and current GPS bearings in degrees. In GPS mode, their difference feeds
	 * rotateCompass in the same way that sensor azimuths do in Magnet mode.
	 */
	private float previousBearing, bearing;

	private Sensor accelerometer, magnetometer, rotationVectorSensor;
	/**
	 * Low-pass filtered sensor vectors. Each stays null until the first event of its sensor type,
	 * and no heading is computed until both are set.
	 */
	private float[] accelerometerValues, magnetometerValues;

	/**
	 * Index 0 holds the previous azimuth and index 1 the latest one. The rotation-vector path
	 * stores degrees and the accelerometer path stores radians, so the two paths convert
	 * differently before calling rotateCompass.
	 */
	private float[] headingValues = new float[2];
	/**
	 * Replaced by a copy of each rotation-vector event's values, then turned into a rotation
	 * matrix on every sensor event.
	 */
	public float[] rotationVector = new float[5];
	/**
	 * Stays false until the first rotateCompass call. That first call in Magnet mode plays a fixed
	 * 800 ms spin from 0, and every later call animates between the previous and current angles.
	 */
	private boolean isAnimating = false;
	/**
	 * Milliseconds between the first two sensor readings, measured once in onSensorChanged. It is
	 * used as the animation length in Magnet mode, so each rotation lasts about one sensor
	 * interval.
	 */
	private long animationDelay = 0;
	private boolean headingInitialized = false, delayMeasured = false;
	private long startTime = 0;
	private RotateAnimation rotateAnimation;
	public boolean sensorsRegistered = false;
	private LinearInterpolator interpolator = new LinearInterpolator();
	/**
	 * The result of registering the rotation-vector listener. It selects which branch of
	 * onSensorChanged interprets events.
	 */
	private boolean rotationSensorRegistered = false;
	/**
	 * While this is false, every location fix recalculates and redraws the sunrise and sunset
	 * times.
	 */
	private boolean sunTimesComputed = false;
	/**
	 * Makes the sizing code in the global layout listener run only once.
	 */
	private boolean layoutDone = false;

	/**
	 * Returns true when the package manager can resolve the package and false on
	 * NameNotFoundException. onKeyDown uses it to check whether two companion apps are installed.
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Used as the rate dialog's dismiss listener, so closing that dialog in any way also finishes
	 * the activity.
	 */
	private void finishOnDismiss(DialogInterface di) {
		finish();
	}

	/**
	 * Requests an interstitial. On success the ad is stored for showInterstitialAd. On failure the
	 * field is cleared and a fresh AdRetryRunnable is posted 30 seconds later; removing the
	 * previous runnable first keeps at most one retry pending on adHandler. The retry holds the
	 * activity only weakly, and onDestroy removes it.
	 */
	private void loadInterstitial() {
		AdRequest request = new AdRequest.Builder().build();
		InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", request,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						interstitialAd = null;

						if (adHandler != null && adRetryRunnable != null) {
							adHandler.removeCallbacks(adRetryRunnable, null);
						}

						long delayMillis = 30_000;
						adRetryRunnable = new AdRetryRunnable(MainCompass.this);

						if (adHandler == null) {
							adHandler = new Handler();
						}

						adHandler.postDelayed(adRetryRunnable, delayMillis);
					}

					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
					}
				});
	}

	/**
	 * Exponential smoothing with factor 0.03: each component moves 3% of the way toward the new
	 * reading. For example, a stored 10.0 and a new reading of 20.0 give 10.3. When the stored
	 * array is null, the first reading itself is returned and becomes the filter state.
	 */
	private static float[] lowPassFilter(float[] input, float[] output, boolean radian) {
		if (output == null)
			return input;
		for (int i = 0; i < input.length; i++) {
			output[i] = output[i] + 0.03f * (input[i] - output[i]);
		}
		return output;
	}

	/**
	 * Shows the next sunrise and sunset as HH:mm. A time that has already passed today is replaced
	 * by the one calculated 24 hours later. When the calculator returns null for a day, later days
	 * are tried one at a time until one of them produces a time.
	 */
	private void updateSunTimes(double Latitude, double Longitude) {
		TextView sunriseText = (TextView) findViewById(R.id.sunrise_tv);
		TextView sunsetText = (TextView) findViewById(R.id.sunset_tv);

		Date today = new Date();

		SunTimesCalculator sunCalculator = new SunTimesCalculator(Latitude, Longitude,
				today, 0);

		Date sunrise = sunCalculator.getSunrise();
		// If today's sunrise is already over, the sunrise for the same clock time tomorrow is used
		// instead.
		if (sunrise != null && today.after(sunrise)) {
			sunrise = new SunTimesCalculator(Latitude, Longitude,
					new Date(today.getTime() + (1L * 24 * 60 * 60 * 1000)),
					0).getSunrise();
		}
		// Retries start at tomorrow (sunriseDaysAhead = 1). One day is 86,400,000 ms; the 1L keeps the product in
		// long, so large day counts do not overflow int.
		int sunriseDaysAhead = 1;
		// Each pass calculates for today plus sunriseDaysAhead days, then increments it. If the
		// value found lies before now, the next day is calculated. For example, a null for today
		// leads to day 1; if day 1 yields a time, the counter is already 2 for any further retry.
		while (sunrise == null) {
			sunrise = new SunTimesCalculator(Latitude, Longitude,
					new Date(today.getTime() + sunriseDaysAhead * (1L * 24 * 60 * 60 * 1000)),
					0).getSunrise();
			sunriseDaysAhead++;
			if (sunrise != null && today.after(sunrise)) {
				sunrise = new SunTimesCalculator(Latitude, Longitude,
						new Date(today.getTime() + sunriseDaysAhead * (1L * 24 * 60 * 60 * 1000)),
						0).getSunrise();
			}
		}

		// Sunset follows the same rule as sunrise: a time already past today moves to tomorrow,
		// and null days are skipped forward one day at a time.
		Date sunset = sunCalculator.getSunset();

		if (sunset != null && today.after(sunset)) {
			sunset = new SunTimesCalculator(Latitude, Longitude,
					new Date(today.getTime() + (1L * 24 * 60 * 60 * 1000)),
					0).getSunset();
		}
		int sunsetDaysAhead = 1;
		while (sunset == null) {
			sunset = new SunTimesCalculator(Latitude, Longitude,
					new Date(today.getTime() + (sunsetDaysAhead * (1L * 24 * 60
							* 60 * 1000))), 0).getSunset();
			sunsetDaysAhead++;
			if (sunset != null && today.after(sunset)) {
				sunset = new SunTimesCalculator(Latitude,
						Longitude,
						new Date(today.getTime()
								+ (sunsetDaysAhead * (1L * 24 * 60
										* 60 * 1000))),
						0).getSunset();
			}
		}

		// The calendar uses the device time zone. Hours and minutes are zero-padded, so a sunrise
		// at 6:05 is shown as "06:05".
		GregorianCalendar calendar = (GregorianCalendar) Calendar
				.getInstance();
		calendar.setTime(sunrise);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String sHour;
		if (hour < 10) {
			sHour = "0" + String.valueOf(hour);
		} else {
			sHour = String.valueOf(hour);
		}
		int minute = calendar.get(Calendar.MINUTE);
		String sMinute;
		if (minute < 10) {
			sMinute = "0" + String.valueOf(minute);
		} else {
			sMinute = String.valueOf(minute);
		}
		sunriseText.setText(sHour + ":" + sMinute);
		calendar.setTime(sunset);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			sHour = "0" + String.valueOf(hour);
		} else {
			sHour = String.valueOf(hour);
		}
		minute = calendar.get(Calendar.MINUTE);
		if (minute < 10) {
			sMinute = "0" + String.valueOf(minute);
		} else {
			sMinute = String.valueOf(minute);
		}
		sunsetText.setText(sHour + ":" + sMinute);
		
	}

	/**
	 * Shows the GPS-mode warning as an untitled dialog. Its window attributes are changed after
	 * show so that the width becomes 90% of the screen (for example 1080 px gives 972 px), and the
	 * transparent background lets the layout's own shape show.
	 */
	public static void showGpsWarning(Context ctxt) {
		final Dialog dialog = new Dialog(ctxt);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.gps_control_warning_layout);
		dialog.findViewById(R.id.button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog(dialog, v);
					}
				});

		dialog.show();
		// Change width of dialog
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) ctxt.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		wlp.width = (int) (width * 0.9);
		window.setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Shows the bundled privacy policy HTML in a WebView. With finish_activity false, the accept
	 * button and spacer are removed and the close button is relabelled to dismiss. With it true,
	 * closing also finishes the calling activity.
	 */
	public static void showPrivacyPolicy(final Activity activity,
			boolean cancelable, final boolean finish_activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
		dialog.setContentView(R.layout.privacy_policy_dialog);
		final View accept_privacy = dialog.findViewById(R.id.accept_privacy);
		Button close = (Button) dialog.findViewById(R.id.close_app);
		if (!finish_activity) {
			dialog.findViewById(R.id.hideable_space)
					.setVisibility(View.GONE);
			accept_privacy.setVisibility(View.GONE);
			close.setText(R.string.dismiss);
		}
		WebView wv = (WebView) dialog.findViewById(R.id.web_content);
		Locale.getDefault();
		wv.loadUrl("file:///android_asset/privacy/"
				+ "compass_navigation_privacy_policy.html");
		View privacyLayout = dialog
				.findViewById(R.id.privacy_layout);
		ViewGroup.LayoutParams params = privacyLayout
				.getLayoutParams();
		// The content is the screen width minus 32 dp. At 480 dpi, 32 dp is 96 px, so a 1080 px
		// screen gives 984 px.
		params.width = width - (int) (dpToPx(32, activity));

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (finish_activity) {
					try {
						activity.finish();
					} catch (Exception e) {
					}
				}
			}
		});

		dialog.show();
	}

	/**
	 * Builds eight identical long toasts from the permissions layout, anchored at the bottom
	 * across the full width. openAppSettings shows them one after another, so the hint stays up
	 * longer than a single LENGTH_LONG toast while the user is in settings.
	 */
	public Toast[] createPermissionToasts() {
		Toast[] toasts = new Toast[8];
		for (int i = 0; i < toasts.length; i++) {
			View layout = getLayoutInflater().inflate(
					R.layout.permissions_toast_layout, null);
			Toast toast = new Toast(MainCompass.this);
			toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setMargin(0, 0);
			toast.setView(layout);
			toasts[i] = toast;
		}
		return toasts;
	}

	/**
	 * Builds the billing client with a purchase listener whose callback does nothing, keeps it in
	 * billingClient and passes this activity, which implements r and s, to g. onCreate calls this
	 * only for unpurchased installs and ignores any exception.
	 */
	public void initBilling() {
		billingClient = com.android.billingclient.api.BillingClient.d(this)
				.c(new NoOpPurchaseListener()).b().a();
		billingClient.g(this);
	}

	/**
	 * Returns false when there is no active network, otherwise whether that network reports itself
	 * connected.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return ni.isConnected();
	}

	/**
	 * Shows the queued permission hints, then opens this app's system details page. Request code
	 * 20 is what onActivityResult checks when the user comes back.
	 */
	public void openAppSettings() {
		toasts = createPermissionToasts();
		for (Toast t : toasts) {
			t.show();
		}
		Intent appSettings = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		appSettings.setData(uri);
		startActivityForResult(appSettings, 20);
	}

	private static void dismissDialog(final Dialog dialog, View button) {
		dialog.dismiss();
	}

	/**
	 * Shows metres, or feet in the U.S. system, truncated to an integer. For example, 100 m
	 * becomes 328 ft. It does nothing if the altitude view was not found.
	 */
	public void showAltitude(double altitudeMeters) {
		if (altitudeText == null) {
			return;
		}
		String alt;
		if (unitSystem.equals("U.S.")) {
			alt = (int) (altitudeMeters * 3.28084) + " ft";
		} else {
			alt = (int) altitudeMeters + " m";
		}
		altitudeText.setText(alt);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {

			case R.id.settings: {
				i = new Intent(this, Preferences.class);
				startActivity(i);
				showInterstitialAd();
				break;
			}
			case R.id.about: {
				i = new Intent(this, SplashScreen.class);
				startActivity(i);
				showInterstitialAd();
				break;
			}
			case R.id.map: {
				i = new Intent(this, CurrentPosition.class);
				// The extras may still be the 999 sentinels if no fix has arrived yet.
				i.putExtra("latitude", latitude);
				i.putExtra("longitude", longitude);
				startActivity(i);
				break;
			}
			case R.id.showcase: {
				i = new Intent(this, Main_Pager_Activity.class);
				startActivity(i);
				break;
			}
			case R.id.privacy: {
				showPrivacyPolicy(this, true, false);
				break;
			}
			case R.id.world_compass: {
				if (isPurchased) {
					i = new Intent(MainCompass.this, EarthCompass.class);
					startActivity(i);
				} else {
					final Dialog dialog = new Dialog(this,
							R.style.Ninety_Percent_Width_Dialog_Theme);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.world_compass_dialog);
					dialog.setTitle("WORLD COMPASS");
					Button button = (Button) dialog
							.findViewById(R.id.button_no);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					button = (Button) dialog.findViewById(R.id.button_ok);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent i;
							i = new Intent(MainCompass.this,
									PurchaseApp.class);
							startActivity(i);
						}
					});
					dialog.show();
				}

				break;
			}
			case R.id.purchase: {
				i = new Intent(this, PurchaseApp.class);
				startActivity(i);
				break;
			}
			case R.id.other_apps: {
				i = new Intent(this, OtherAppsBanners.class);
				startActivity(i);
				showInterstitialAd();
				break;
			}
		}
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.START);
		return true;
	}

	/**
	 * Registers sensors only if they are not already registered. When the mode is not Magnet and
	 * GPS is enabled, heading comes from location bearings, so no sensor is registered, and GPS
	 * mode also drops any existing registration. Otherwise the rotation-vector sensor is preferred
	 * at the fastest rate, and the accelerometer and magnetometer pair is used only if that
	 * registration fails or the sensor is not reported.
	 */
	public void registerSensors() {
		if (sensorsRegistered) {
			return;
		}
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (!compassMode.equals("Magnet") && gpsEnabled) {
			if (compassMode.equals("GPS") && gpsEnabled) {
				unregisterSensors();
			}
			return;
		}
		// Use fused rotation vector if available for smoother orientation.
		if (CompassRenderer.hasRotationVectorSensor(this)) {
			rotationSensorRegistered = sensorManager.registerListener(this,
					rotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
			if (rotationSensorRegistered) {
				sensorsRegistered = true;
				return;
			}
			// Fall through to accelerometer/magnetometer path if
			// rotation vector refused to start.
		}
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
		sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
		sensorsRegistered = true;
	}

	public void requestLocationPermission() {

		// Request the permission. The result will be received in
		// onRequestPermissionsResult().
		androidx.core.app.ActivityCompat.requestPermissions(this,
				new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
				REQUEST_LOCATION);
	}

	/**
	 * Animates the dial so that the heading points up. The image is rotated by the negative
	 * azimuth, which keeps north on the dial facing north. The first call in Magnet mode plays an
	 * 800 ms spin from 0. Every later call, and every call in GPS mode, animates from the previous
	 * angle to the current one, using the measured sensor interval in Magnet mode or 800 ms in GPS
	 * mode.
	 */
	public void rotateCompass(float difference, float azimuthStart,
			float azimuthEnd) {
		if (compassImage == null) {
			compassImage = compassParent
					.findViewById(R.id.compass);
		}
		if (isAnimating == true || compassMode.equals("GPS")) {

			if (Math.abs(difference) >= 0.0 || compassMode.equals("GPS")) {
				isAnimating = true;
				long delay = compassMode.equals("Magnet")
						? animationDelay
						: 800;
				// Handles wrap-around so the dial turns the short way. For a start of 10 and an
				// end of 350 (difference 340), the animation runs from -10 to 360 % 340 - 10 = 10,
				// which is a 20-degree turn that ends at the same position as -350.
				if (difference > 180) {
					rotateAnimation = new RotateAnimation(azimuthStart * -1,
							360f % (azimuthEnd - azimuthStart)
									- azimuthStart,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
				} else if (difference < -180) {
					// For a start of 350 and an end of 10 (difference -340), the animation runs
					// from 360 - 350 = 10 to -10, again a short 20-degree turn.
					rotateAnimation = new RotateAnimation(360 - azimuthStart,
							azimuthEnd * -1, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
				} else {
					rotateAnimation = new RotateAnimation(azimuthStart * -1,
							azimuthEnd * -1, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
				}
				// Fill-after keeps the image at the end angle once the animation stops. Clearing
				// the old animation before setting the new one makes each new reading replace the
				// one still running.
				rotateAnimation.setFillEnabled(true);
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setDuration(delay);
				rotateAnimation.setInterpolator(interpolator);
				compassImage.clearAnimation();
				compassImage.setAnimation(rotateAnimation);
				rotateAnimation.startNow();

			} else { // heading difference is not a number; keep the previous heading
				headingValues[1] = headingValues[0];
			}
		} else if (compassMode.equals("Magnet")) {
			rotateAnimation = new RotateAnimation(0, -1 * azimuthEnd,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
			rotateAnimation.setInterpolator(overshootInterpolator);
			rotateAnimation.setFillEnabled(true);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setInterpolator(interpolator);
			rotateAnimation.setDuration(800);
			compassImage.startAnimation(rotateAnimation);
			isAnimating = true;
		}
	}

	/**
	 * Shows the true-heading icon only when true heading is requested with GPS enabled, or the
	 * mode is GPS, and declination has been computed. Every other combination shows the magnet
	 * icon.
	 */
	public void updateHeadingIcon() {

		ImageView indicator = (ImageView) findViewById(R.id.heading_indicator);
		if ((headingType.equals("magneticheading") || !gpsEnabled)
				&& !compassMode.equals("GPS")) {
			indicator.setImageResource(R.drawable.magnet);
		} else if (declination != 999f) {
			indicator.setImageResource(R.drawable.true_heading);
		} else {
			indicator.setImageResource(R.drawable.magnet);
		}
	}

	/**
	 * Opens a share chooser with the app's share text. Any failure to start it is ignored.
	 */
	public void shareApp() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			i.putExtra(Intent.EXTRA_SUBJECT, "A compass I'd like to share");
			i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
			startActivity(Intent.createChooser(i, "Share DS Compass"));
		} catch (Exception e) {
		}
	}

	/**
	 * Shares the position only once both coordinates differ from the 999 sentinel. The message
	 * gives decimal degrees, degrees-minutes and degrees-minutes-seconds forms plus two web map
	 * links. Without a fix, a non-cancelable alert asks the user to wait for satellites.
	 */
	public void sharePosition() {
		if (latitude != 999f && longitude != 999f) {
			Date date = new Date();
			String theDate = date.toLocaleString();
			String my_location_at = getApplicationContext().getResources()
					.getString(R.string.my_location_at);
			String is = getApplicationContext().getResources().getString(
					R.string.is);
			String latitude_ = getApplicationContext().getResources()
					.getString(R.string.latitude_);
			String linebreak_longitude = getApplicationContext().getResources()
					.getString(R.string.linebreak_longitude);
			String browser_bar = getApplicationContext().getResources()
					.getString(R.string.browser_bar);
			String bing_maps = getApplicationContext().getResources()
					.getString(R.string.bing_maps);
			String sent_from = getApplicationContext().getResources()
					.getString(R.string.sent_from);
			String message = my_location_at + theDate + is + latitude_
					+ latitude + linebreak_longitude + longitude + "\n\n" + "("
					+ Location.convert(latitude, Location.FORMAT_MINUTES) + ", "
					+ Location.convert(longitude, Location.FORMAT_MINUTES) + ")\n" + "("
					+ Location.convert(latitude, Location.FORMAT_SECONDS) + ", "
					+ Location.convert(longitude, Location.FORMAT_SECONDS) + ")\n"
					+ browser_bar + "https://maps.google.com/maps?t=h&q="
					+ "loc:" + latitude + "," + longitude + "&z=15\n\n"
					+ bing_maps + "https://www.bing.com/maps/?v=2&cp=" + latitude
					+ "~" + longitude + "&lvl=15&dir=0&sty=h&q=" + latitude
					+ "," + longitude + "\n\n" + sent_from;

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_EMAIL, "");
			i.putExtra(Intent.EXTRA_SUBJECT, my_location_at + theDate);
			i.putExtra(Intent.EXTRA_TEXT, message);

			startActivity(Intent.createChooser(i, "Send mail..."));
		} else { // there is a problem with gps state -- cannot share location
					// at present.
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
					this);
			builder.setIcon(R.drawable.icon)
					.setTitle(getApplicationContext()
							.getResources()
							.getString(
									R.string.app_name))
					.setMessage(getApplicationContext().getResources().getString(
							R.string.waiting_for_satellite))
					.setCancelable(false)
					.setPositiveButton(getApplicationContext().getResources().getString(
							R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			androidx.appcompat.app.AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Puts the last location, when there is one, and a fixed keyword set into the object from
	 * t_2.b(), passes the result to the object from j1.f_2.a(), and calls a(this) on it. onKeyDown
	 * calls this for one of its back-key actions before finishing.
	 */
	public void loadTargetedAds() {
		t_2 requestConfig = t_2
				.b();
		if (lastLocation != null) {
			requestConfig.g(lastLocation);
		}

		Set<String> keywords = new HashSet<String>();
		keywords.add("satellite");
		keywords.add("GPS");
		keywords.add("satellites");
		keywords.add("tv");
		keywords.add("television");
		keywords.add("science");
		keywords.add("scientific");
		keywords.add("location");
		keywords.add("space");
		keywords.add("signal");
		keywords.add("navigation");
		keywords.add("vacation");
		keywords.add("travel");
		keywords.add("gadgets");
		keywords.add("graph");
		keywords.add("graphs");

		j1.d_2 request = j1.f_2.a();
		request.b(requestConfig.a(keywords));

		request.a(this);
	}

	/**
	 * Shows the closing dialog at 90% of the smaller screen dimension, with a dark overlay behind
	 * it that the close icon hides again. The banner is 8 dp narrower than the dialog and keeps a
	 * 492:240 ratio. For example, a smaller side of 1080 px at 3x density gives 972 - 24 = 948 px
	 * wide and 948 * 240 / 492 = 462 px high.
	 */
	public void showExitDialog() {
		final View black_screen = findViewById(R.id.black_screen);
		final Dialog dialog = new Dialog(this, R.style.ThemeDialogPolaris);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.closing_dialog_layout);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		width = width > height ? height : width;
		ImageView image = (ImageView) dialog.findViewById(R.id.banner);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image
				.getLayoutParams();
		params.width = (int) (width * 0.9);
		int padding = (int) dpToPx(8, this);
		params.width = params.width - padding;
		params.height = params.width * 240 / 492;
		Button exit, polaris;
		exit = (Button) dialog.findViewById(R.id.exit);
		polaris = (Button) dialog.findViewById(R.id.polaris);
		ImageView closure = (ImageView) dialog.findViewById(R.id.closure);

		// Change width of dialog
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.width = (int) (width * 0.9);
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean set_key = isPurchased;

				dialog.dismiss();
				finish();

			}
		});

		// Opens the companion app's store page and finishes the activity, without dismissing the
		// dialog first.
		polaris.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent go = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.torlenex.android.polarisnavigation"));
				startActivity(go);
				finish();
			}
		});
		closure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				black_screen.setVisibility(View.INVISIBLE);

			}
		});
		dialog.show();
		black_screen.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows at most one interstitial per 180 seconds, and never to purchased installs. The time is
	 * stored only from callback onAdShowedFullScreenContent(), not when the show is requested. elapsedRealtime restarts at
	 * boot; Math.abs turns a stored time that is larger than now into a large gap. Example: stored
	 * 500,000 ms and now 10,000 ms gives 490 s, so the ad is shown.
	 */
	public void showInterstitialAd() {
		if (interstitialAd == null) {
			return;
		}
		final long now = SystemClock.elapsedRealtime();
		if (prefs == null) {
			prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
		}
		// The preference key must keep this exact spelling, or the stored time of the last shown
		// ad is not found and every check starts from 0.
		long lastTime = prefs.getLong("interstital_time", 0);
		long diff = Math.abs((now - lastTime) / 1000);
		if (diff > 180) {
			interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdShowedFullScreenContent() {
					prefs.edit().putLong("interstital_time", now).commit();
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					// A shown interstitial cannot be reused, so after dismissal the field is
					// cleared and the next ad is requested. Until it loads, showInterstitialAd
					// returns at once.
					interstitialAd = null;
					loadInterstitial();
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
				}
			});
			if (!isPurchased && interstitialAd != null) {
				interstitialAd.show(MainCompass.this);
			}
		}
	}

	public void openPedometer() {
		Intent intent = new Intent(this, Pedometer_Screen.class);
		startActivity(intent);
	}

	@Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the return from the app settings page (request code 20). The leftover hint
		// toasts are cancelled first. If permission is still missing, the coordinate, address and
		// altitude areas are hidden or collapsed and marked pending, so that a later fix can
		// restore them. If it was granted, GPS updates start every 2000 ms with no minimum
		// distance.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20) {
			if (toasts != null && toasts.length > 0) {
				for (Toast toast : toasts) {
					if (toast != null) {
						try {
							toast.cancel();
						} catch (Exception e) {
						}
					}
				}
			}
			toasts = null;
			if (androidx.core.content.ContextCompat.checkSelfPermission(MainCompass.this,
					android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				findViewById(R.id.coordinate_parent).setVisibility(View.INVISIBLE);
				findViewById(R.id.address_parent).setVisibility(View.INVISIBLE);
				gpsEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);

				if (!isNetworkConnected()) {
					ViewGroup address_parent = (ViewGroup) findViewById(R.id.address_parent);
					ViewGroup.LayoutParams params = address_parent
							.getLayoutParams();
					params.height = 0;
					address_parent.setLayoutParams(params);
					View spacer = findViewById(
							R.id.address_spacer);
					params = spacer.getLayoutParams();
					params.height = 0;
					spacer.setLayoutParams(params);
					addressPending = true;
				}
				coordinatesPending = true;
				ViewGroup address_parent = (ViewGroup) findViewById(R.id.address_parent);
				ViewGroup.LayoutParams params = address_parent
						.getLayoutParams();
				params.height = 0;
				address_parent.setLayoutParams(params);
				addressPending = true;
				View spacer = findViewById(
						R.id.address_spacer);
				params = spacer.getLayoutParams();
				params.height = 0;
				spacer.setLayoutParams(params);
				findViewById(R.id.coord_address_holder)
						.setVisibility(View.INVISIBLE);
				findViewById(R.id.altitude_holder)
						.setVisibility(View.INVISIBLE);

			}
			if (androidx.core.content.ContextCompat.checkSelfPermission(MainCompass.this,
					android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
				// The listener is normally created in onCreate, and this check covers the case
				// where it is still null.
				if (locationListener == null) {
					locationListener = new CompassLocationListener(this);
				}
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0,
						locationListener);
				findViewById(R.id.coordinate_parent).setVisibility(View.INVISIBLE);
				findViewById(R.id.address_parent).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
    public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_compass_layout);
		// The purchase flag lives in its own private preferences file, separate from the default
		// preferences used for settings.
		SharedPreferences sp = getSharedPreferences("purchase_pref",
				Context.MODE_PRIVATE);

		isPurchased = sp.getBoolean("appIsPurchased", false);
		if (!isPurchased) {
			mainHandler = new Handler();
			try {
				initBilling();
			} catch (Exception e) {
			}
		}
		// Determine measurements of things
		compassImage = (ImageView) findViewById(R.id.compass);
		degreesText = (TextView) findViewById(R.id.degrees_report);
		altitudeText = (TextView) findViewById(R.id.altitude);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
		clockTicker = new ClockTicker((TextView) findViewById(R.id.time));

		// Begin activity setup - toolbar, expandable sidebar, etc.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Compass");
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.about, R.string.about);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// The rotation-vector sensor is looked up only when CompassRenderer reports one. Otherwise
		// the field stays null and onSensorChanged takes the accelerometer path.
		if (CompassRenderer.hasRotationVectorSensor(this)) {
			rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		}
		coordinateText = (TextView) findViewById(R.id.coordinate_holder);
		addressView = (ScrollTextView) findViewById(R.id.address_holder);
		// The receiver is registered here. Either it unregisters itself after restoring the
		// address row, or onDestroy unregisters it.
		connectivityReceiver = new ConnectivityReceiver(this);
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);

		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		unitSystem = prefs.getString("unit_pref", "U.S.");
		usageCount = prefs.getInt("usage_count", 0);
		// The count is incremented and committed on every creation of the activity, which advances
		// the back-key action cycle.
		usageCount++;
		prefs.edit().putInt("usage_count", usageCount).commit();

		// Purchased installs lose the purchase menu entry, the bottom bar and the compass-control
		// switch, and the ad area is collapsed to zero height.
		if (isPurchased) {
			navigationView.getMenu().removeItem(R.id.purchase);
			View bar = findViewById(R.id.bottom_bar);
			bar.setVisibility(View.GONE);

			findViewById(R.id.compass_control_type)
					.setVisibility(View.GONE);
			findViewById(R.id.ad_layout)
					.getLayoutParams().height = 0;
		} else {
			loadInterstitial();
			j1.f_2.c(this);

		}
		registerForContextMenu(findViewById(R.id.share));
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locationListener = new CompassLocationListener(this);
		// The listener runs after layout because view positions are known only then. Running
		// earlier would read zero for getTop and getBottom.
		final ViewGroup black_linear = (ViewGroup) findViewById(R.id.black_compass_layout);
		ViewTreeObserver vto = black_linear.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (layoutDone) {
					ViewTreeObserver obs = black_linear.getViewTreeObserver();
					if (obs.isAlive()) {
						obs.removeOnGlobalLayoutListener(this);
					}
					return; // execute once only.
				}
				View shareIcon = findViewById(R.id.share);
				View altitudeRow = findViewById(R.id.altitude_holder);

				// The compass side is the smaller of the screen width and the gap between the
				// share icon and the altitude row, minus 14 dp. For example, a 1200 px gap on a
				// 1080 px screen at 3x density gives 1080 - 42 = 1038 px.
				int height = (altitudeRow.getTop() - shareIcon.getBottom()) > screenWidth ? screenWidth
						: altitudeRow.getTop() - shareIcon.getBottom();

				// Set compass size and margins
				RelativeLayout.LayoutParams compassParams = (RelativeLayout.LayoutParams) compassImage
						.getLayoutParams();
				View compassBevel = findViewById(R.id.compass_bevel);
				RelativeLayout.LayoutParams bevelParams = (RelativeLayout.LayoutParams) compassBevel
						.getLayoutParams();
				int padding = (int) dpToPx(14, MainCompass.this);
				height = height - padding;
				compassParams.width = height;
				compassParams.height = height;
				bevelParams.width = height;
				bevelParams.height = height;
				compassImage.setLayoutParams(compassParams);
				compassBevel.setLayoutParams(bevelParams);

				// Set the position and the font size of the degrees text
				RelativeLayout.LayoutParams degreesParams = (RelativeLayout.LayoutParams) degreesText
						.getLayoutParams();
				// The text size is 13% of the compass width, converted from pixels to dp because
				// setTextSize is given DIP units. For a 1038 px compass at 3x density, that is
				// 134.9 px, about 45 dp. The text sits 31% down the compass (321 px).
				degreesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						pxToDp(compassParams.width * 0.13f, MainCompass.this));
				degreesParams.topMargin = (int) (compassParams.height * 0.31);
				degreesText.setLayoutParams(degreesParams);

				// Set the position of the sunrise and sunset ui elements

				View sunriseSunsetHolder = findViewById(R.id.sunrise_sunset_holder);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sunriseSunsetHolder
						.getLayoutParams();
				// Places the sunrise and sunset row 53.4% down the compass, below the degrees
				// text.
				params.topMargin = (int) (compassParams.height * 0.534);
				sunriseSunsetHolder.setLayoutParams(params);

				// Set the size of the sunrise icon
				View sunriseIcon = findViewById(R.id.sunrise_icon);
				ViewGroup.LayoutParams iconParams = sunriseIcon
						.getLayoutParams();
				// Icons are 6.2% of the compass height, with width at a 200:124 ratio. For a 1038
				// px compass, the height is 64 px and the width 103 px.
				iconParams.height = (int) (compassParams.height * 0.062);
				iconParams.width = (int) (iconParams.height * 200.0 / 124.0);
				sunriseIcon.setLayoutParams(iconParams);
				// Set the size of the sunrise text
				TextView sunriseText = (TextView) findViewById(R.id.sunrise_tv);
				sunriseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pxToDp(
						compassParams.width * 0.05f, MainCompass.this));
				// Set the size of the sunset icon
				View sunsetIcon = findViewById(R.id.sunset_icon);
				iconParams = sunsetIcon
						.getLayoutParams();
				iconParams.height = (int) (compassParams.height * 0.062);
				iconParams.width = (int) (iconParams.height * 200.0 / 124.0);
				sunsetIcon.setLayoutParams(iconParams);
				// Set the size of the sunset text
				TextView sunsetText = (TextView) findViewById(R.id.sunset_tv);
				sunsetText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pxToDp(
						compassParams.width * 0.05f, MainCompass.this));
				

				// Set before the listener is removed, so any layout pass that is already queued
				// returns early instead of resizing again.
				layoutDone = true;

				// Remove the current global on layout listener
				ViewTreeObserver obs = black_linear.getViewTreeObserver();
				if (obs.isAlive()) {
					obs.removeOnGlobalLayoutListener(this);
				}
			}
		});
	}

	/**
	 * Inflates the share menu as the context menu of the share icon, which onCreate registered for
	 * one.
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.share_menu, menu);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.compass, menu);
		return true;
	}

	@Override
    protected void onDestroy() {
		if (addressTask != null) {
			addressTask.cancel(true);
		}
		if (lookupTask != null) {
			lookupTask.cancel(true);
		}
		if (elevationTask != null) {
			elevationTask.cancel(true);
		}
		if (mainHandler != null) {
			if (purchaseTitleRunnable != null) {
				mainHandler.removeCallbacks(purchaseTitleRunnable, null);
			}
		}
		if (adHandler != null) {
			if (adRetryRunnable != null) {
				adHandler.removeCallbacks(adRetryRunnable);
			}
		}
		// The receiver unregisters itself once it has restored the address area.
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean pedometerInstalled = isPackageInstalled("com.torlenex.android.pedometer");
		boolean polarisInstalled = isPackageInstalled("com.torlenex.android.polarisnavigation");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			if (drawer.isDrawerOpen(Gravity.START)) {
				drawer.closeDrawer(Gravity.START);
				return true;
			}
			Intent go;
			if (!isPurchased && !polarisInstalled && !pedometerInstalled) {
				switch (usageCount % 5) {
					case 0: {
						showExitDialog();
						break;
					}
					case 1: {
						go = new Intent(MainCompass.this,
								OtherAppsBanners.class);
						startActivity(go);
						finish();
						break;
					}
					case 2: {
						showRateDialog();
						break;
					}
					case 3: {
						openPedometer();
						finish();
						break;
					}
					case 4: {
						showRateDialog();
						break;
					}
				}
			} else if (!isPurchased && polarisInstalled && pedometerInstalled) {
				switch (usageCount % 3) {
					case 0: {
						go = new Intent(MainCompass.this,
								OtherAppsBanners.class);
						startActivity(go);
						finish();
						break;
					}
					case 1: {
						loadTargetedAds();
						finish();
						break;
					}
					case 2: {
						showRateDialog();
						break;
					}
				}
			} else if (!isPurchased && polarisInstalled && !pedometerInstalled) {
				switch (usageCount % 3) {
					case 0: {
						go = new Intent(MainCompass.this,
								OtherAppsBanners.class);
						startActivity(go);
						finish();
						break;
					}
					case 1: {
						openPedometer();
						finish();
						break;
					}
					case 2: {
						showRateDialog();
						break;
					}
				}
			} else if (!isPurchased && !polarisInstalled && pedometerInstalled) {
				switch (usageCount % 3) {
					case 0: {
						go = new Intent(MainCompass.this,
								OtherAppsBanners.class);
						startActivity(go);
						finish();
						break;
					}
					case 1: {
						showExitDialog();
						break;
					}
					case 2: {
						showRateDialog();
						break;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share_app: {
				shareApp();
				return true;
			}
			case R.id.share_position: {
				sharePosition();
				return true;
			}
		}
		return false;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
			case R.id.settings: {
				i = new Intent(this, Preferences.class);
				startActivity(i);
				showInterstitialAd();
				break;
			}
			case R.id.about: {
				i = new Intent(this, SplashScreen.class);
				startActivity(i);
				showInterstitialAd();
				break;
			}
			case R.id.map: {
				i = new Intent(this, CurrentPosition.class);
				i.putExtra("latitude", latitude);
				i.putExtra("longitude", longitude);
				startActivity(i);
				break;
			}
			case R.id.showcase: {
				i = new Intent(this, Main_Pager_Activity.class);
				startActivity(i);
				break;
			}
			case R.id.privacy: {
				showPrivacyPolicy(this, true, false);
				break;
			}
			case R.id.world_compass: {
				if (isPurchased) {
					i = new Intent(MainCompass.this, EarthCompass.class);
					startActivity(i);
				}
				else {
					final Dialog dialog = new Dialog(this,
							R.style.Ninety_Percent_Width_Dialog_Theme);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.world_compass_dialog);
					dialog.setTitle("WORLD COMPASS");
					Button button = (Button) dialog
							.findViewById(R.id.button_no);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					button = (Button) dialog
							.findViewById(R.id.button_ok);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent i;
							i = new Intent(MainCompass.this, PurchaseApp.class);
							startActivity(i);
						}
					});
					dialog.show();
				}

				break;
			}
			case R.id.purchase: {
				i = new Intent(this, PurchaseApp.class);
				startActivity(i);
				break;
			}
			case R.id.other_apps: {
				i = new Intent(this, OtherAppsBanners.class);
				startActivity(i);
				showInterstitialAd();
				break;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		locationManager.removeUpdates(locationListener);
		if (clockTicker != null) {
			clockTicker.handler.removeCallbacks(clockTicker);
		}
		unregisterSensors();
	}

	@Override
    public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Check location permission and acquire last location
		if (androidx.core.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestLocationPermission();
		} else {
			List<String> providers = locationManager
					.getProviders(true);
			Location loc = null;
			if (providers.contains(LocationManager.GPS_PROVIDER)) {
				loc = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// The network provider is tried only when GPS gave nothing. If neither provider gives
			// a location, nothing is replayed.
			if (loc == null && providers
					.contains(LocationManager.NETWORK_PROVIDER)) {
				loc = locationManager.getLastKnownLocation(
						LocationManager.NETWORK_PROVIDER);
				if (loc == null) {
					return;
				}
			} else if (loc == null) {
				return;
			}
			locationListener.onLocationChanged(loc); // set up Location variable
														// with the last known
														// location.
		}
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		if (!isPurchased) {
			if (!purchasePrice.equals("")) {
				menu.findItem(R.id.purchase).setTitle(
						"Purchase (" + purchasePrice + " cheap)");
			}
		} else {
			menu.removeItem(R.id.purchase);
		}
		return true;
	}

	@Override
    public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == MainCompass.REQUEST_LOCATION) {
			if ((permissions != null) && (permissions.length > 0)) {
				if ((grantResults != null) && (grantResults.length > 0)) {
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// Check if we need to show the dialog
							if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
								// Show an explanation for the request.
								androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
										MainCompass.this);
								builder.setTitle(
										R.string.app_name)
										.setMessage(R.string.location_rationale)
										.setCancelable(false)
										.setPositiveButton(R.string.ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														try {
															dialog.dismiss();
															requestLocationPermission();
														} catch (Exception e) {
														}
													}
												})
										.setNegativeButton(R.string.cancel,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														try {
															dialog.dismiss();
															findViewById(R.id.coordinate_parent).setVisibility(
																	View.INVISIBLE);
															findViewById(R.id.address_parent).setVisibility(
																	View.INVISIBLE);
															if (!isNetworkConnected()) {
																ViewGroup address_parent = (ViewGroup) findViewById(R.id.address_parent);
																ViewGroup.LayoutParams params = address_parent
																		.getLayoutParams();
																params.height = 0;
																address_parent
																		.setLayoutParams(params);
																View spacer = findViewById(
																		R.id.address_spacer);
																params = spacer
																		.getLayoutParams();
																params.height = 0;
																spacer.setLayoutParams(params);
																addressPending = true;
															}
															coordinatesPending = true;
															ViewGroup address_parent = (ViewGroup) findViewById(R.id.address_parent);
															ViewGroup.LayoutParams params = address_parent
																	.getLayoutParams();
															params.height = 0;
															address_parent
																	.setLayoutParams(params);
															addressPending = true;
															View spacer = findViewById(
																	R.id.address_spacer);
															params = spacer
																	.getLayoutParams();
															params.height = 0;
															spacer.setLayoutParams(params);
															findViewById(
																	R.id.coord_address_holder)
																	.setVisibility(View.INVISIBLE);
															findViewById(
																	R.id.altitude_holder)
																	.setVisibility(View.INVISIBLE);
														} catch (Exception e) {
														}
													}
												});
								try {
									builder.show();
								} catch (Exception e) {
								}

							} else if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
								// Send to app Settings
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MainCompass.this);
								builder.setTitle(R.string.app_name);
								builder.setMessage(R.string.location_rationale);
								builder.setCancelable(false);
								builder.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												try {
													dialog.dismiss();
													openAppSettings();
												} catch (Exception e) {
												}
											}
										});
								builder.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface,
													int i) {
												try {
													dialogInterface.cancel();
													findViewById(R.id.coordinate_parent).setVisibility(
															View.INVISIBLE);
													findViewById(R.id.address_parent).setVisibility(
															View.INVISIBLE);
													if (!isNetworkConnected()) {
														ViewGroup address_parent = (ViewGroup) findViewById(R.id.address_parent);
														ViewGroup.LayoutParams params = address_parent
																.getLayoutParams();
														params.height = 0;
														address_parent
																.setLayoutParams(params);
														View spacer = findViewById(
																R.id.address_spacer);
														params = spacer
																.getLayoutParams();
														params.height = 0;
														spacer.setLayoutParams(params);
														addressPending = true;
													}
													coordinatesPending = true;
													ViewGroup address_parent = (ViewGroup) findViewById(R.id.address_parent);
													ViewGroup.LayoutParams params = address_parent
															.getLayoutParams();
													params.height = 0;
													address_parent
															.setLayoutParams(params);
													addressPending = true;
													View spacer = findViewById(
															R.id.address_spacer);
													params = spacer
															.getLayoutParams();
													params.height = 0;
													spacer.setLayoutParams(params);
													findViewById(
															R.id.coord_address_holder)
															.setVisibility(View.INVISIBLE);
													findViewById(
															R.id.altitude_holder)
															.setVisibility(View.INVISIBLE);
												} catch (Exception e) {
												}
											}
										});
								try {
									builder.show();
								} catch (Exception e) {
								}
							}
						}
					} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (locationManager == null) {
							locationManager = (LocationManager) getSystemService(
									Context.LOCATION_SERVICE);
							if (locationListener == null) {
								locationListener = new CompassLocationListener(this);
							}
							try {
								locationManager.requestLocationUpdates(
										LocationManager.GPS_PROVIDER, 2000, 0,
										locationListener, null);
							} catch (SecurityException e) {
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		coordinateFormat = prefs.getString("coordinate_pref", "degrees");
		compassMode = prefs.getString("compass_control_pref", "Magnet");
		unitSystem = prefs.getString("unit_pref", "U.S.");

		// Make sure we have the necessary permissions
		if (androidx.core.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			compassMode = "Magnet";
		}

		gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!isNetworkConnected()) {
			ViewGroup address_parent = (ViewGroup) findViewById(R.id.address_parent);
			ViewGroup.LayoutParams params = address_parent.getLayoutParams();
			params.height = 0;
			address_parent.setLayoutParams(params);
			View spacer = findViewById(R.id.address_spacer);
			params = spacer.getLayoutParams();
			params.height = 0;
			spacer.setLayoutParams(params);
			addressPending = true;
		}
		if (!gpsEnabled ||
				androidx.core.content.ContextCompat.checkSelfPermission(this,
						android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			ViewGroup coordinate_parent = (ViewGroup) findViewById(R.id.coordinate_parent);
			ViewGroup.LayoutParams params = coordinate_parent.getLayoutParams();
			coordinatesPending = true;
			ViewGroup address_parent = (ViewGroup) findViewById(R.id.address_parent);
			params = address_parent.getLayoutParams();
			params.height = 0;
			address_parent.setLayoutParams(params);
			addressPending = true;
			View spacer = findViewById(R.id.address_spacer);
			params = spacer.getLayoutParams();
			params.height = 0;
			spacer.setLayoutParams(params);
			findViewById(R.id.coord_address_holder).setVisibility(View.INVISIBLE);
			findViewById(R.id.altitude_holder).setVisibility(View.INVISIBLE);
		}
		headingType = prefs.getString("magnetic_compass_pref", "magneticheading");
		// Without location permission only the magnetic heading is available.
		if (androidx.core.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			headingType = "magneticheading";
		}
		updateHeadingIcon();

		// Turn on sensors and gps services
		if (androidx.core.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			try {
				// Both SecurityException and IllegalArgumentException are caught, so a provider
				// problem only leaves the compass without location updates.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						2000, 0, locationListener);
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		// When heading comes from GPS bearings, sensors are left off. In every other case,
		// registerSensors decides which sensors to use.
		if (!compassMode.equals("Magnet") && gpsEnabled) {
		} else {
			registerSensors();
		}

		// GPS mode also turns off any sensor registration and shows the warning dialog on each
		// resume.
		if (gpsEnabled && compassMode.equals("GPS")) {
			unregisterSensors();
			showGpsWarning(this);
		}
		// Replaying the last fix redraws the coordinates and altitude with any format or unit
		// change made in settings.
		if (lastLocation != null) {
			locationListener.onLocationChanged(lastLocation);
		}
		// Only a successful lookup is shown here, because the failure value -1000000 is not above
		// -9999.
		if (elevation > -9999) {
			showAltitude(elevation);
		}

		clockTicker.handler.post(clockTicker);
		// Formatting address textview
		ScrollTextView lookup_label = (ScrollTextView) findViewById(R.id.address_holder);
		// Scrolling is changed only after the address has replaced the searching text. It is
		// started or stopped according to the preference, but only while the address row is not
		// pending.
		if (!getString(R.string.searching_address).equals(lookup_label.getText().toString())) {
			if (prefs.getBoolean("scroll_address_pref", true)) {
				if (!addressPending && lookup_label.isStopped()) {
					lookup_label.startScroll();
				}

			} else if (!addressPending && !lookup_label.isStopped()) {
				lookup_label.stopScroll();
				lookup_label.requestLayout();
			}
		}
	}

	@Override
    public void onSensorChanged(SensorEvent event) {
		if (rotationVectorSensor != null && rotationSensorRegistered) {
			if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
				rotationVector = event.values.clone();
			}
			if (rotationVector != null) {
				float[] rotationMatrix = new float[16];
				float[] orientation = new float[3];
				SensorManager.getRotationMatrixFromVector(rotationMatrix,
						rotationVector);
				CompassRenderer.remapForDisplay(rotationMatrix,
						getWindowManager().getDefaultDisplay().getRotation());
				SensorManager.getOrientation(rotationMatrix, orientation);
				float azimuthRad = orientation[0];
				float azimuthDeg;
				// getOrientation returns the azimuth in -pi to pi. Negative values are wrapped, so
				// -0.5 rad becomes -28.65 + 360 = 331.35 degrees.
				if (azimuthRad >= 0) {
					azimuthDeg = azimuthRad * (float) (180 / Math.PI);
				} else {
					azimuthDeg = azimuthRad * (float) (180 / Math.PI)
							+ 360f;
				}
				headingValues[1] = azimuthDeg;
				// CALCULATE THE DECLINATION IF CALCULATION IS NECESSARY TO
				// SHOW THE TRUE HEADING AS YET UNCALCULATED
				if ((latitude < 100f) && (headingType.equals("trueheading"))) {
					if (declination == 999) {
						long currentTimeMillis = new Date().getTime();
						GeomagneticField geomagneticField = new GeomagneticField(
								(float) latitude, (float) longitude,
								(float) altitude, currentTimeMillis);
						declination = geomagneticField.getDeclination();
					}
					// Now update the degrees text accordingly, wrapped into 0..359
					float current = (Math.round(declination + headingValues[1]) + 360) % 360;
					degreesText.setText((int) current + "\u00B0");
				}
				// startTime is taken on the first reading and the delay is measured on the second.
				// The result becomes the Magnet-mode animation duration.
				if (!delayMeasured && headingInitialized) {
					// Measure the delay between the first two readings
					animationDelay = SystemClock.elapsedRealtime()
							- startTime;
					delayMeasured = true;
				}
				if (!headingInitialized) {
					startTime = SystemClock.elapsedRealtime();
				}
				// Magnetic heading, or no fix yet: the dial and text use the raw azimuth, and the
				// text is truncated. For true heading, both angles are shifted by the declination
				// and the text has already been set above.
				if (!headingType.equals("trueheading") || (latitude > 100f)) {
					float difference = (headingValues[1] - headingValues[0]);
					float previous = headingValues[0];
					float current = headingValues[1];
					rotateCompass(difference, previous, current);
					degreesText.setText((int) azimuthDeg + "\u00B0");
				} else if (headingType.equals("trueheading")
						&& (latitude < 100f)) {
					float difference = (headingValues[1] - headingValues[0]);
					float previous = (headingValues[0] + declination);
					float current = declination + headingValues[1];
					rotateCompass(difference, previous, current);
				}
				// Keeping the current reading as the previous one makes the next difference
				// represent the change between consecutive events.
				headingValues[0] = headingValues[1];
				headingInitialized = true;
			}
		} else {
			// Each sensor updates only its own filtered vector. Once both exist, every event of
			// either type recomputes the heading.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				accelerometerValues = lowPassFilter(event.values.clone(), accelerometerValues, false);
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magnetometerValues = lowPassFilter(event.values.clone(), magnetometerValues, false);
			}
			if (accelerometerValues != null && magnetometerValues != null) {
				// The local array named R hides the resource class inside this block, so resource
				// ids cannot be referenced here without renaming it.
				float[] R = new float[9];
				float[] I = new float[9];
				float[] RR = new float[9];
				boolean success = SensorManager.getRotationMatrix(R, I,
						accelerometerValues, magnetometerValues);
				if (success) {
					float[] orientation = new float[3];
					int rotation = getWindowManager().getDefaultDisplay()
							.getRotation();
					// The matrix is remapped so that the azimuth refers to the top of the screen
					// in the current display rotation. Without this, a rotated screen would show a
					// heading off by 90 or 180 degrees.
					switch (rotation) {
						case Surface.ROTATION_270: {
							SensorManager.remapCoordinateSystem(R,
									SensorManager.AXIS_MINUS_Y,
									SensorManager.AXIS_X, RR);
							break;
						}
						case Surface.ROTATION_180: {
							SensorManager.remapCoordinateSystem(R,
									SensorManager.AXIS_MINUS_X,
									SensorManager.AXIS_MINUS_Y, RR);
							break;
						}
						case Surface.ROTATION_90: {
							SensorManager.remapCoordinateSystem(R,
									SensorManager.AXIS_Y,
									SensorManager.AXIS_MINUS_X, RR);
							break;
						}
						case Surface.ROTATION_0: {
							RR = R.clone();
							break;
						}
					}
					SensorManager.getOrientation(RR, orientation);
					headingValues[1] = orientation[0];
					// Wraps the radian azimuth into 0 to 2pi, so that the degree values given to
					// rotateCompass stay between 0 and 360.
					if (headingValues[1] < 0) {
						headingValues[1] = (float) (headingValues[1] + (Math.PI * 2));
					}
					int azimuthDeg = (int) (Math
							.round((headingValues[1] * (180 / Math.PI))));
					if ((latitude < 100f)
							&& (headingType.equals("trueheading"))) {
						// CALCULATE THE DECLINATION IF CALCULATION IS
						// NECESSARY TO SHOW THE TRUE HEADING AS YET UNCALCULATED
						if (declination == 999) {
							long currentTimeMillis = new Date().getTime();
							GeomagneticField geomagneticField = new GeomagneticField(
									(float) latitude, (float) longitude,
									(float) altitude, currentTimeMillis);
							declination = geomagneticField.getDeclination();
						}
						// Now update the degrees text accordingly, wrapped into 0..359
						float current = (Math.round(azimuthDeg + declination) + 360) % 360;
						degreesText.setText((int) current + "\u00B0");

					}

					if (!delayMeasured && headingInitialized) {
						// Measure the delay between the first two readings
						animationDelay = SystemClock.elapsedRealtime()
								- startTime;
						delayMeasured = true;
					}
					if (!headingInitialized) {
						startTime = SystemClock.elapsedRealtime();
					}

					// Rotate the image
					if (!headingType.equals("trueheading") || (latitude > 100f)) {
						// Radian readings are converted to degrees here, because rotateCompass
						// compares the difference against 180 and -180.
						float difference = (float) ((headingValues[1] - headingValues[0]) * (180 / Math.PI));
						float previous = (float) (180f
								* (headingValues[0]) / Math.PI);
						float current = (float) (180f
								* (headingValues[1]) / Math.PI);
						rotateCompass(difference, previous, current);
						degreesText.setText(azimuthDeg + "\u00B0");
					} else if (headingType.equals("trueheading")
							&& (latitude < 100f)) {
						float difference = (float) ((headingValues[1] - headingValues[0]) * (180 / Math.PI));
						float previous = (float) (180f
								* (headingValues[0]) / Math.PI + declination);
						float current = (float) (declination + (180f
								* (headingValues[1]) / Math.PI));
						rotateCompass(difference, previous, current);
					}
					headingValues[0] = headingValues[1];
					headingInitialized = true;
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			if (!gpsPromptShown) {
				gpsPromptShown = true;
				final Dialog dialog = new Dialog(this,
						R.style.ThemeDialogCustom);
				dialog.setCancelable(false);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.enable_gps_dialog);
				Button turnGpsOn, leaveGpsOff;
				turnGpsOn = (Button) dialog.findViewById(R.id.turn_gps_on);
				turnGpsOn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent onGPS = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(onGPS);
					}
				});
				leaveGpsOff = (Button) dialog.findViewById(R.id.leave_gps_off);
				leaveGpsOff.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				final ImageView satelliteAnimationHolder = (ImageView) dialog
						.findViewById(R.id.satellite_animation_holder);

				// Posting to the image view starts the frame animation after the dialog's views
				// are attached, which the background AnimationDrawable needs in order to play.
				satelliteAnimationHolder.post(new Runnable() {
					@Override
					public void run() {
						AnimationDrawable frameAnimation = (AnimationDrawable) satelliteAnimationHolder
								.getBackground();
						frameAnimation.start();

					}
				});
			}
		}
		compassMode = prefs.getString("compass_control_pref", "Magnet");
		if (androidx.core.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			compassMode = "Magnet";
		}
		final boolean hintsRead = prefs.getBoolean("hints_pref", false);
		if (!calibrationHintShown) {
			if (compassMode.equals("Magnet")) {
				if (!hintsRead) {
					final Dialog calibrateDialog = new Dialog(this,
							R.style.ThemeDialogCustom);
					calibrateDialog.setCancelable(true);
					calibrateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					calibrateDialog.setContentView(R.layout.calibrate_compass_dialog);
					ViewGroup notification_holder = (ViewGroup) (calibrateDialog
							.findViewById(R.id.callibrate_compass_layout));
					notification_holder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							calibrateDialog.dismiss();
						}
					});
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int width = metrics.widthPixels;
					ViewGroup.LayoutParams params = notification_holder.getLayoutParams();
					params.width = (int) (width * 0.8);
					CheckBox cb = (CheckBox) calibrateDialog.findViewById(R.id.checkbox);
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Ticking the box stores the preference and closes the hint after 350
							// ms, so the tick is visible first. Unticking clears the stored
							// preference.
							if (isChecked) {
								prefs.edit().putBoolean("hints_pref", true).commit();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										calibrateDialog.dismiss();
									}
								}, 350);
							}
							else {
								prefs.edit().putBoolean("hints_pref", false).commit();
							}
						}
					});
					calibrateDialog.show();
					calibrationHintShown = true;
				}
			}
		}

	}

	@Override
    protected void onStop() {
		super.onStop();
	}

	/**
	 * Shows the non-cancelable rating dialog. Both buttons dismiss it, and the dismiss listener
	 * then finishes the activity; the rate button first opens the store page.
	 */
	public void showRateDialog() {
		final Dialog dialog = new Dialog(this, R.style.ThemeDialogCustom);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				finishOnDismiss(dialogInterface);
			}
		});
		dialog.setContentView(R.layout.rate_me_dialog);

		View i_love_it = dialog.findViewById(R.id.i_love_it);
		View no_thanks = dialog.findViewById(R.id.no_thanks);
		i_love_it.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent go = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.torlenex.android.compass"));
				startActivity(go);
				dialog.dismiss();
			}
		});
		no_thanks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	public void r(com.android.billingclient.api.BillingResult billingResult) {
		if (billingResult == null) {
			return;
		}
		if (billingClient == null) {
			return;
		}
		int responseCode = billingResult.a();
		if (responseCode == 0) {
			List<com.android.billingclient.api.QueryProductDetailsParams.Product> products = new ArrayList<>();
			com.android.billingclient.api.QueryProductDetailsParams.Product iap = com.android.billingclient.api.QueryProductDetailsParams.Product
					.a()
					.b("purchase_compass_app")
					.c("inapp")
					.a();
			products.add(iap);
			List<com.android.billingclient.api.QueryProductDetailsParams.Product> productList = Collections
					.unmodifiableList(products);
			com.android.billingclient.api.QueryProductDetailsParams params = com.android.billingclient.api.QueryProductDetailsParams
					.a()
					.b(productList)
					.a();
			billingClient.e(params,
					new g1.d_2() {
						@Override
						public void a(com.android.billingclient.api.BillingResult billingResult,
								List<com.android.billingclient.api.ProductDetails> productDetailsList) {
							// Returns without a change on an empty or null list, so the menu keeps
							// its default title.
							if (productDetailsList == null || productDetailsList.size() <= 0) {
								return;
							}
							com.android.billingclient.api.ProductDetails productDetails = productDetailsList.get(0);
							if (productDetails == null) {
								return;
							}
							purchasePrice = productDetails.a().a();
							purchaseTitleRunnable = new Runnable() {
								@Override
								public void run() {
									try {
										if (purchasePrice != null && !purchasePrice.equals("")) {
											Menu menu = navigationView.getMenu();
											if (menu != null) {
												MenuItem item = menu.findItem(R.id.purchase);
												if (item != null) {
													item.setTitle("Purchase (" + purchasePrice + " cheap)");
												}
											}
										}
									} catch (Exception e) {
									}
								}
							};
							mainHandler.post(purchaseTitleRunnable);
						}
					});
		}
	}

	// Unregister sensors to prevent battery drain when in background or not in
	// view
	public void unregisterSensors() {
		// Unregisters every sensor this activity listens to and clears the flag, so that the next
		// registerSensors call registers again.
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.unregisterListener(this);
		sensorsRegistered = false;
	}

	@Override
	public void s() {
	}

	/**
	 * Converts dp to pixels using densityDpi / 160. For example, 32 dp at 480 dpi is 96 px.
	 */
	private static float dpToPx(float dp, Context context) {
		return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * The inverse of dpToPx. For example, 96 px at 480 dpi is 32 dp.
	 */
	private static float pxToDp(float px, Context context) {
		return px / ((float) context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);

	}

	/**
	 * Shows at most one heading toast every 3.5 seconds. It uses the same choice between magnetic
	 * and true heading as updateHeadingIcon, and adds the declination rounded to two places when
	 * known. For example, 12.346 becomes round(1234.6) / 100 = 12.35.
	 */
	public void showHeadingType(View view) {
		long current = SystemClock.elapsedRealtime();
		long diff = current - lastToastTime;
		if (diff > 3500) {
			String message;
			if ((headingType.equals("magneticheading") || !gpsEnabled) && !compassMode.equals("GPS")) {
				message = "Shows Magnetic Heading";
			} else if (declination != 999f) {
				message = "Shows True Heading";
			} else {
				message = "Shows Magnetic Heading";
			}
			if (declination != 999f) {
				message = message + "\n" + "Magnetic Declination is "
						+ (double) (Math.round(declination * 100f)) / 100
						+ "\u00B0";
			}
			ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(
					R.layout.toast_layout, null);
			TextView textView = (TextView) layout
					.findViewById(R.id.toast_text);
			Toast toast = new Toast(MainCompass.this);
			textView.setText(message);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.setGravity(Gravity.TOP, 0, (int) dpToPx(150, this));
			toast.show();
			lastToastTime = current;
		}
	}

	/**
	 * Shows the share popup, removing the share-position entry when location permission is
	 * missing.
	 */
	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(this);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.share_menu, popup.getMenu());
		if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			popup.getMenu().removeItem(R.id.share_position);
		}
		popup.show();
	}

	/**
	 * A purchase listener whose callback ignores every result. The purchase itself is handled
	 * elsewhere, and only the price query in r affects this screen.
	 */
	private static final class NoOpPurchaseListener implements g1.f_2 {
		@Override
		public void o(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {
		}
	}

	/**
	 * Holds the activity through a weak reference, so a location callback that is still pending
	 * does not keep a destroyed activity alive. Each fix updates the shared coordinates and
	 * derived values, reveals the pending rows, starts the address and elevation lookups when
	 * possible, and in GPS mode rotates the dial by bearing.
	 */
	private static final class CompassLocationListener implements LocationListener {
		private WeakReference<MainCompass> activityRef;

		CompassLocationListener(MainCompass activity) {
			activityRef = new WeakReference<MainCompass>(activity);
		}

		@Override
		public void onLocationChanged(Location location) {
			MainCompass activity = activityRef.get();
			if (activity == null) {
				return;
			}

			// The GPS indicator turns green only on the first fix whose provider is GPS. Network
			// fixes replayed from onPostCreate leave it unchanged.
			if (!activity.gpsFixed) {
				// Formatting GPS provider indicator
				String locationProvider = location.getProvider();
				if (locationProvider != null) {
					if (locationProvider.equals(LocationManager.GPS_PROVIDER)) {
						ImageView gpsIndicator = (ImageView) activity.findViewById(R.id.gps_indicator);
						gpsIndicator.setImageResource(R.drawable.satellite_green_embossed);
						activity.gpsFixed = true;
					}
				}
			}

			activity.lastLocation = location;

			activity.latitude = location.getLatitude();
			activity.longitude = location.getLongitude();

			// Set altitude text
			if (location.hasAltitude()) {
				if (activity.coordinatesPending) {
					activity.findViewById(R.id.altitude_holder)
							.setVisibility(View.VISIBLE);
				}
				// GPS altitude is shown only while no lookup has succeeded, so a successful lookup
				// value is not overwritten by later fixes.
				if (activity.elevation <= -9999.0d) {
					double altitude = location.getAltitude();
					activity.altitude = altitude;
					activity.showAltitude(altitude);
				}
			}

			// While elevation is still exactly -9999, each fix that arrives with a network
			// connection starts an ElevationTask. The first task to finish stores a value, after
			// which no more are started.
			if (activity.isNetworkConnected()) {
				if (activity.elevation == -9999.0d) {
					activity.elevationTask = new ElevationTask(activity);
					activity.elevationTask.execute(activity.altitudeText);
				}
			}
			// Any fix marks GPS as enabled, which the heading icon, registerSensors and
			// ConnectivityReceiver all read.
			activity.gpsEnabled = true;
			if (!activity.sunTimesComputed) {
				activity.updateSunTimes(activity.latitude, activity.longitude);
			}
			// For true heading calculation (if applicable)
			if (activity.declination == 999f) {
				long currentTimeMillis = new Date().getTime();
				GeomagneticField geomagneticField = new GeomagneticField(
						(float) activity.latitude, (float) activity.longitude,
						(float) activity.altitude,
						currentTimeMillis);
				activity.declination = geomagneticField.getDeclination();
				activity.updateHeadingIcon();

			}

			// Show the coordinates/address handle if this is first location
			// acquired
			if (activity.coordinatesPending) {
				LinearLayout coordinate_parent = (LinearLayout) activity.findViewById(R.id.coordinate_parent);
				ViewGroup.LayoutParams params = coordinate_parent.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				coordinate_parent.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.coord_address_holder)
						.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.coordinate_parent)
						.setVisibility(View.VISIBLE);
				activity.coordinatesPending = false;
			}
			if (activity.addressPending) {
				if (activity.isNetworkConnected()) {
					LinearLayout address_parent = (LinearLayout) activity.findViewById(R.id.address_parent);
					ViewGroup.LayoutParams params = address_parent.getLayoutParams();
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					address_parent.setVisibility(View.VISIBLE);
					activity.addressPending = false;
				}
			}
			// The reverse geocode starts on the first fix that arrives with a network connection,
			// and never again during this activity instance.
			if (!activity.addressRequested) {
				if (activity.isNetworkConnected()) {
					activity.addressTask = new AddressFetchTask.ReverseGeocodeTask(activity);
					activity.addressTask.execute(activity.latitude, activity.longitude);
					activity.addressRequested = true;
				}
			}
			ImageView earth_marker = (ImageView) activity.findViewById(R.id.earth_marker);
			if (earth_marker != null) {
				earth_marker.setVisibility(View.VISIBLE);
			}
			ProgressBar progress_circle = (ProgressBar) activity.findViewById(R.id.progress_circle);
			if (progress_circle != null) {
				progress_circle.setVisibility(View.GONE);
			}

			// Set coordinate text
			if (activity.coordinateText != null) {
				// Location.convert returns colon-separated fields, which are rewritten with
				// degree, minute and second marks. For example, 51.5 in minutes format gives
				// "51:30", shown as 51°30'. The degrees format has no colon and only gains a
				// degree sign.
				String lat, lon;
				if (activity.coordinateFormat.equals("degrees")) {
					lat = Location.convert(activity.latitude, Location.FORMAT_DEGREES);
					lon = Location.convert(activity.longitude, Location.FORMAT_DEGREES);
				} else if (activity.coordinateFormat.equals("degmin")) {
					lat = Location.convert(activity.latitude, Location.FORMAT_MINUTES);
					lon = Location.convert(activity.longitude, Location.FORMAT_MINUTES);
				} else {
					lat = Location.convert(activity.latitude, Location.FORMAT_SECONDS);
					lon = Location.convert(activity.longitude, Location.FORMAT_SECONDS);
				}

				String[] lat_splt = lat.split(":");
				String[] lon_splt = lon.split(":");
				switch (lon_splt.length) {
					case 1: {
						lat += "\u00B0";
						lon += "\u00B0";
						break;
					}
					case 2: {
						lat = lat_splt[0] + "\u00B0" + lat_splt[1] + "'";
						lon = lon_splt[0] + "\u00B0" + lon_splt[1] + "'";
						break;
					}
					case 3: {
						lat = lat_splt[0] + "\u00B0" + lat_splt[1] + "'"
								+ lat_splt[2] + "\"";
						lon = lon_splt[0] + "\u00B0" + lon_splt[1] + "'"
								+ lon_splt[2] + "\"";
						break;
					}
				}
				activity.coordinateText.setText(lat + ", " + lon);
			}
			// A bearing from the fix updates the previous and current values. In GPS mode the dial
			// rotates and the degrees text shows the rounded bearing.
			if (location.hasBearing()) {
				activity.previousBearing = activity.bearing;
				activity.bearing = location.getBearing();

				float difference = activity.bearing - activity.previousBearing;
				if (activity.compassMode.equals("GPS")) {
					activity.rotateCompass(difference, activity.previousBearing, activity.bearing);
					activity.degreesText.setText(Math.round(activity.bearing)
							+ "\u00B0");
				}
			}

		}
		/**
		 * Marks GPS as disabled. onResume and registerSensors then fall back to sensor heading the
		 * next time they run.
		 */
		@Override
		public void onProviderDisabled(String provider) {
			MainCompass activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.gpsEnabled = false;
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Waits for connectivity changes. Once GPS is enabled and a network is connected, it expands
	 * the address row, unregisters itself and clears the activity's field, so that onDestroy does
	 * not unregister it a second time.
	 */
	private static final class ConnectivityReceiver extends BroadcastReceiver {
		private WeakReference<Context> contextRef;

		ConnectivityReceiver(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Context c = contextRef.get();
			if (c == null) {
				return;
			}
			if (intent.getAction() == ConnectivityManager.CONNECTIVITY_ACTION) {
				MainCompass activity = (MainCompass) c;
				if (activity.gpsEnabled && activity.isNetworkConnected()) {
					ViewGroup address_parent = (ViewGroup) activity.findViewById(R.id.address_parent);
					ViewGroup.LayoutParams params = address_parent
							.getLayoutParams();
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					address_parent.setVisibility(View.VISIBLE);
					activity.addressPending = false;
					address_parent.setLayoutParams(params);
					c.unregisterReceiver(this);
					activity.connectivityReceiver = null;
				}
			}
		}
	}

	/**
	 * Holds the activity weakly and reloads the interstitial when run. A destroyed activity makes
	 * it do nothing.
	 */
	private static final class AdRetryRunnable implements Runnable {
		private WeakReference<MainCompass> activityRef;

		AdRetryRunnable(MainCompass activity) {
			activityRef = new WeakReference<MainCompass>(activity);
		}

		@Override
		public void run() {
			MainCompass activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.loadInterstitial();
		}
	}

	/**
	 * Updates the clock text every second in 24-hour HH:mm:ss form, using its own handler.
	 * onResume posts it once, each run schedules the next, and onPause removes the pending run.
	 */
	private static final class ClockTicker implements Runnable {
		private WeakReference<TextView> timeRef;
		private SimpleDateFormat formatter;
		private Handler handler;

		public ClockTicker(TextView time) {
			timeRef = new WeakReference<TextView>(time);
			formatter = new SimpleDateFormat("HH:mm:ss", Locale.UK);
			handler = new Handler();
		}

		@Override
		public void run() {
			TextView time = timeRef.get();
			if (time == null) {
				return;
			}
			Date date = new Date();
			CharSequence timeString = formatter.format(date);
			time.setText(timeString);
			handler.postDelayed(this, 1000);
		}
	}

	/**
	 * Looks up ground elevation for the current coordinates over HTTPS, trying three services in
	 * turn. Each later service is tried only while no usable value exists. The result is -1000000
	 * when all of them fail, and onPostExecute stores it and updates the altitude view.
	 */
	private static final class ElevationTask extends AsyncTask<TextView, Void, Double> {
		private WeakReference<Context> contextRef;
		private WeakReference<TextView> textRef;
		private WeakReference<MainCompass> activityRef;

		/**
		 * The context is cast to MainCompass, so this task must be created with the activity.
		 * ProviderInstaller is asked to update the security provider before any HTTPS request, and
		 * a failure is only logged.
		 */
		public ElevationTask(Context c) {
			if (c != null) {
				contextRef = new WeakReference<Context>(c);
				activityRef = new WeakReference<MainCompass>((MainCompass) c);
				try {
					ProviderInstaller.installIfNeeded(c.getApplicationContext());
				} catch (Exception e) {
					Log.i("Prov_Inst", "Failed ProviderIntaller installation");
				}
			}
		}

		@Override
		protected Double doInBackground(TextView... altitudeViews) {
			// A status of 404 and a result of -99999 both count as failure until some service
			// returns HTTP 200 with a value of at least -10000.
			boolean elevationUnAvailable = true;
			int status = 404;
			double result = -99999;
			String url;
			InputStream is = null;
			HttpURLConnection urlConnection = null;
			MainCompass activity;
			Context context;
			if (activityRef != null && contextRef != null) {
				activity = activityRef.get();
				if (activity == null) {
					return result;
				}
				context = contextRef.get();
				if (context == null) {
					return result;
				}
			} else {
				return result;
			}
			if (altitudeViews == null) {
				return result;
			} else {
				if (altitudeViews[0] != null) {
					textRef = new WeakReference<TextView>(altitudeViews[0]);
				} else {
					return result;
				}
			}
			// Try to fetch elevation from USGS if in the US region
			UsRegionChecker regionChecker = new UsRegionChecker();
			boolean inUsRegion = regionChecker.isInUsRegion(
					activity.latitude, activity.longitude);
			if (inUsRegion) {
				if (isCancelled()) {
					return result;
				}
				url = "https://epqs.nationalmap.gov/v1/xml?x="
						+ String.valueOf(activity.longitude) + "&y="
						+ String.valueOf(activity.latitude)
						+ "&units=Meters&wkid=4326&includeDate=False";
				try {
					HttpsURLConnection conn = (HttpsURLConnection) (new URL(
							url).openConnection());
					conn.setReadTimeout(4000);
					conn.setConnectTimeout(4000);

					HttpsURLConnection.setDefaultHostnameVerifier(new TrustedHostVerifier());
					conn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory
							.getDefault());
					urlConnection = conn;
					status = conn.getResponseCode();
					is = urlConnection.getInputStream();
					if (is != null) {
						StringBuffer strContent = new StringBuffer("");
						int ch;
						while ((ch = is.read()) != -1) {
							strContent.append((char) ch);
						}
						// The value is read from between the XML tags. The offset 11 is the length
						// of "<Elevation>", so "<Elevation>123.4</Elevation>" yields 123.4.
						if (strContent.indexOf("<Elevation>") != -1) {
							result = Double.parseDouble(strContent
									.substring(
											strContent.indexOf("<Elevation>")
													+ 11,
											strContent.indexOf("</Elevation>")));
							elevationUnAvailable = false;
						}
						is.close();
					}
				} catch (Exception e) {
					Log.i("HTTP",
							"http exception USGS = " + e.getMessage());
					elevationUnAvailable = true;
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
				}
			}

			// Fall back to airmap
			if (elevationUnAvailable || status != HttpURLConnection.HTTP_OK
					|| result < -10000) {
				if (isCancelled()) {
					return result;
				}
				url = "https://api.airmap.com/elevation/v1/ele?points="
						+ String.valueOf(activity.latitude)
						+ "%2C"
						+ String.valueOf(activity.longitude)
						+ "&X-API-Key=YOUR_AIRMAP_API_KEY";

				try {
					HttpsURLConnection conn = (HttpsURLConnection) (new URL(
							url).openConnection());
					conn.setReadTimeout(4000);
					conn.setConnectTimeout(4000);

					HttpsURLConnection.setDefaultHostnameVerifier(new TrustedHostVerifier());
					conn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory
							.getDefault());
					urlConnection = conn;
					status = conn.getResponseCode();
					is = urlConnection.getInputStream();
					if (is != null) {
						StringBuffer strContent = new StringBuffer("");
						int ch;
						while ((ch = is.read()) != -1) {
							strContent.append((char) ch);
						}

						JSONObject response = new JSONObject(
								strContent.toString());
						String responseStatus = response.getString("status");
						JSONArray data;
						if (responseStatus.equals("success")
								&& (data = response.getJSONArray("data")) != null
								&& data.length() > 0) {
							if (data.get(0) != null) {
								// The first data element must be an Integer. Any other type fails
								// the cast and lands in the catch, which marks the value
								// unavailable for the next service.
								result = (Integer) data.get(0);
								elevationUnAvailable = false;
							}
						} else {
							elevationUnAvailable = true;
						}
						is.close();
					}
				} catch (Exception e) {
					Log.i("HTTP_Exception",
							"http exception = " + e.getMessage());
					elevationUnAvailable = true;
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
				}
			}

			// Fall back to open-elevation.com
			if (elevationUnAvailable || status != HttpURLConnection.HTTP_OK
					|| result < -10000) {
				if (isCancelled()) {
					return result;
				}
				url = "https://api.open-elevation.com/api/v1/lookup?"
						+ "locations="
						+ String.valueOf(activity.latitude)
						+ ","
						+ String.valueOf(activity.longitude);

				try {
					HttpsURLConnection conn = (HttpsURLConnection) (new URL(
							url).openConnection());
					conn.setReadTimeout(4000);
					conn.setConnectTimeout(4000);

					HttpsURLConnection.setDefaultHostnameVerifier(new TrustedHostVerifier());
					conn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory
							.getDefault());
					urlConnection = conn;
					status = conn.getResponseCode();
					is = urlConnection.getInputStream();
					if (is != null) {
						StringBuffer buff = new StringBuffer();
						int letter;
						while ((letter = is.read()) != -1) {
							buff.append((char) letter);
						}
						String rawResponse = buff.toString();
						try {
							JSONObject response = new JSONObject(
									rawResponse);
							JSONArray array = (JSONArray) response
									.get("results");
							JSONObject content = (JSONObject) array.get(0);
							// An elevation of exactly 0 from this service is treated as a failure
							// and turned into -1000000.
							result = (Integer) content.get("elevation");
							elevationUnAvailable = false;
							if (result == 0) {
								result = -1000000;
							}
						} catch (JSONException e) {
							Log.i("JSON_Elv", "Error " + e.getMessage());
						} finally {
							is.close();
						}
					}
				} catch (MalformedURLException e) {
				} catch (IOException e) {
				} catch (Exception e) {
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}

					}
				}
			}

			// Any remaining failure is normalized to the single value -1000000, which every caller
			// checks as "below -10000".
			if (elevationUnAvailable || status != HttpURLConnection.HTTP_OK || result < -10000) {
				result = -1000000;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Double result) {
			MainCompass activity;
			Context context;
			if (activityRef != null && contextRef != null) {
				activity = activityRef.get();
				if (activity == null) {
					return;
				}
				context = contextRef.get();
				if (context == null) {
					return;
				}
			} else {
				return;
			}

			TextView altitudeView;
			if (textRef != null) {
				altitudeView = textRef.get();
				if (altitudeView == null) {
					return;
				}
			} else {
				return;
			}
			activity.elevation = result;
			if (isCancelled()) {
				return;
			}
			if (!(result < -10000)) {
				activity.findViewById(R.id.altitude_holder)
						.setVisibility(View.VISIBLE);
			}
			if (isCancelled() || result < -10000) {
				return;
			}
			if (activity.unitSystem.equals("U.S.")) {
				altitudeView.setText(Math.round((result * 3.2808399)) + " ft");

			} else {
				altitudeView.setText(Math.round(result) + " m");
			}
		}

		@Override
		protected void onCancelled() {
			MainCompass activity;
			if (activityRef != null) {
				activity = activityRef.get();
				if (activity == null) {
					return;
				}
			} else {
				return;
			}
		}
	}
}
