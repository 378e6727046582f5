/*
 * Runs the main compass screen: a six-page swipeable pager of compass views, a GPS panel with
 * coordinates and address, and ads with an in-app purchase that removes them. Only the visible
 * page and its neighbours are kept alive by the pager, and page changes and lifecycle calls start
 * the visible page's sensors and stop those of the pages next to it. Location fixes arrive in
 * LocationHandler, which writes latitude, longitude, declination and bearing into this activity's
 * public fields and, in GPS control mode, turns the visible compass itself. The order of calls
 * matters: onCreate builds views, billing and ads; onPostCreate asks for location permission or
 * seeds the last known fix; onResume reads preferences, collapses panels and requests GPS updates,
 * and onPause removes them. The stored purchase flag is read once in onCreate and gates billing,
 * banners, interstitials and several menu items.
 */
package com.torlenex.android.compass;

import android.Manifest;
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
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.compass.CompassFragment;
import app.compass.CompassFragment2;
import app.compass.CompassFragment3;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Main_Pager_Activity extends AppCompatActivity implements
		PopupMenu.OnMenuItemClickListener, NavigationView.OnNavigationItemSelectedListener,
		BillingClientStateListener {


	public ScrollTextView addressHolder;
	/**
	 * 999 marks latitude and longitude as unknown. shareLocation checks for it, and the map menu
	 * items pass it on unchanged until LocationHandler stores a real fix.
	 */
	public double latitude = 999;
	public double longitude = 999;
	public double altitude = 0.0;
	/**
	 * 999 means the declination has not been computed yet. LocationHandler computes it from the
	 * first fix, and updateHeadingIcon and showHeadingType show magnetic heading while it is still
	 * 999.
	 */
	public float declination = 999;
	private TextView coordinateHolder;
	public AddressFetchTask addressFetchTask;
	/**
	 * Ensures the enable-GPS dialog in onStart appears at most once for each activity instance,
	 * even across repeated start/stop cycles.
	 */
	private boolean gpsDialogShown = false;
	private boolean hintsDialogShown = false;
	/**
	 * Holds either "Magnet" (sensors turn the compass) or "GPS" (fix bearings turn it). It is
	 * re-read from preferences in onStart and onResume and forced to "Magnet" without location
	 * permission.
	 */
	public String compassControl = "Magnet";
	public boolean gpsEnabled = false;
	private boolean bannerLoaded = false;
	/**
	 * Runs the delayed banner load. onStart posts to it, AdEventListener re-posts on failure and
	 * onStop removes pending posts.
	 */
	private final Handler uiHandler = new Handler();
	private boolean isPurchased = false;
	private Toolbar toolbar;
	private NavigationView navigationView;

	private CompassPagerAdapter pagerAdapter;
	private CompassViewPager viewPager;
	private LocationManager locationManager;
	private Location lastLocation;
	/**
	 * Kept so onDestroy can remove a price-title update that is still pending on
	 * billingTitleMenuHandler.
	 */
	private Runnable billingTitleRunnable = null;
	private BillingClient billingClient;
	private String coordinateFormat = "degrees";
	/**
	 * References to the live pager fragments, filled in by CompassPagerAdapter.instantiateItem:
	 * page 0 is fragment3d, 1 is fragmentAdventure, 2 is fragmentNight, 3 is fragmentGold, 4 is
	 * fragmentWhite and 5 is fragmentGreen. Each stays null until its page is first instantiated,
	 * so every use checks for null.
	 */
	private CompassFragment fragmentNight;
	private CompassFragment fragmentAdventure;

	public String magneticHeadingPref = "magneticheading";
	private int usageCount = 0;
	/**
	 * Once true, later fixes in LocationHandler do not start another reverse-geocode lookup.
	 */
	public boolean addressRequested = false;
	/**
	 * Index of the selected pager page. onPageSelected sets it, and onResume, the heading icon
	 * logic and LocationHandler's GPS steering read it.
	 */
	public int pageIndex = 0;
	public boolean pendingFlag = false;

	private Toast[] toasts; // avoid GC
	/**
	 * These flags record whether the coordinate and address rows were collapsed to zero height, so
	 * that LocationHandler and ConnectivityReceiver know to restore them.
	 */
	private boolean coordinateHidden = false;
	private boolean addressHidden = false;
	private AddressFetchTask.ReverseGeocodeTask reverseGeocodeTask;
	private boolean firstTime;
	private SharedPreferences prefs;
	private InterstitialAd interstitialAd;
	/**
	 * Formatted price of the purchase product, filled in asynchronously after billing setup. An
	 * empty string means no price has arrived, and the menu titles are then left alone.
	 */
	private String billingTitleString = "";
	private MenuItem billingMenuItem = null;
	private AdView adView;
	private View adImage;
	private Runnable adLoadTask;
	/**
	 * Elapsed-realtime stamp of the last heading toast, used by showHeadingType to throttle taps.
	 */
	private long lastToastTime = 0;
	private Handler adReloadHandler;
	/**
	 * Becomes true on the first fix whose provider is GPS, after which the satellite indicator is
	 * no longer touched.
	 */
	private boolean gpsFixed = false;
    
	private ConnectivityReceiver connectivityReceiver;

	private Handler billingTitleMenuHandler;
	private AdReloadTask adReloadTask;
	private CompassFragment3 fragmentGold;
	private CompassFragment3 fragmentWhite;
	private CompassFragment3 fragmentGreen;
	private LocationHandler locationListener;
	private CompassFragment2 fragment3d;
	/**
	 * previousBearing and bearing hold the last two GPS course values. Their difference is the
	 * rotation handed to the compass animation in GPS mode.
	 */
	private float previousBearing;
	private float bearing;

	/**
	 * Scales by densityDpi / 160, the ratio to a 160 dpi baseline. For example, 150 dp on a 320
	 * dpi screen gives 150 * 2 = 300 px, which is the toast offset used by showHeadingType.
	 */
	public static float dpToPx(float dp, Context context) {
		float px = dp * (context.getResources().getDisplayMetrics()
				.densityDpi / 160f);
		return px;
	}

	/**
	 * Inverse of dpToPx: 300 px on a 320 dpi screen gives 300 / 2 = 150 dp.
	 */
	public static float pxToDp(float px, Context context) {
		float dp = px / (context.getResources().getDisplayMetrics()
				.densityDpi / 160f);
		return dp;
	}

	/**
	 * Restores the collapsed address row once connectivity returns while GPS is on. The context
	 * given to the constructor must be this activity, because onReceive casts it to
	 * Main_Pager_Activity to read and change its fields.
	 */
	public static class ConnectivityReceiver extends BroadcastReceiver {
		private Context appContext;

		public ConnectivityReceiver(Context context) {
			appContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Once GPS is enabled and the network is reachable, show the
			// address field again and unregister the broadcast receiver.

			if (intent.getAction() == ConnectivityManager.CONNECTIVITY_ACTION) {
				// Both conditions are needed. If either fails, the receiver stays registered and
				// tries again on the next connectivity broadcast.
				if ((((Main_Pager_Activity) appContext).gpsEnabled) &&
						(((Main_Pager_Activity) appContext).isNetworkAvailable())) {
					ViewGroup addressHolder = (ViewGroup) ((Main_Pager_Activity) appContext)
							.findViewById(R.id.address_parent);
					ViewGroup.LayoutParams lp = addressHolder
							.getLayoutParams();
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					((Main_Pager_Activity) appContext).addressHidden = false;
					addressHolder.setLayoutParams(lp);
					// Unregisters itself and clears the activity's reference, so onDestroy does
					// not unregister the same receiver a second time.
					appContext.unregisterReceiver(this);
					((Main_Pager_Activity) appContext).connectivityReceiver = null;
					return;
				}
			}
		}
	}

	/**
	 * Retries the interstitial load. It holds the activity through a weak reference so a delayed
	 * post does not keep a finished activity reachable, and it does nothing once the activity has
	 * been collected.
	 */
	private static class AdReloadTask implements Runnable {
		private WeakReference<Main_Pager_Activity> activityRef;

		AdReloadTask(Main_Pager_Activity context) {
			activityRef = new WeakReference<Main_Pager_Activity>(context);
		}

		@Override
		public void run() {
			Main_Pager_Activity context = activityRef.get();
			if (context == null) {
				return;
			}
			context.loadInterstitialAd();
		}

	}

	/**
	 * Loads a full-screen ad asynchronously. On success the ad is stored for showInterstitialAd.
	 * On failure the stored ad is cleared and AdReloadTask is scheduled to retry after 30000 ms.
	 * Dismissing a shown ad also calls this method again, which keeps one ad preloaded.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd _interstitialAd) {
						interstitialAd = _interstitialAd;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						interstitialAd = null;
                        
                        // Removing any pending retry before posting a new one keeps at most one
                        // retry queued when failures repeat.
                        if (adReloadHandler != null && adReloadTask != null) {
                            adReloadHandler.removeCallbacks(adReloadTask, null);
                        }
						adReloadTask = new AdReloadTask(Main_Pager_Activity.this);
                        // The retry handler is created on the first failure only. onDestroy
                        // removes the pending retry when both the handler and the task exist.
                        if (adReloadHandler == null) {
                            adReloadHandler = new Handler();
                        }
						adReloadHandler.postDelayed(adReloadTask, 30000);
					}
				});
	}

	/**
	 * Builds the screen in order: fullscreen toolbar and drawer, info rows and connectivity
	 * receiver, usage and purchase state, billing and ads, location objects, then the pager with
	 * its transformer and page-change listener. No location updates are requested here; that
	 * happens in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_pager_layout);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Compass");

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.about, R.string.about);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		Menu menu = navigationView.getMenu();
		// The showcase entry is removed from the drawer menu here, and onPrepareOptionsMenu
		// removes it from the toolbar menu as well.
		menu.removeItem(R.id.showcase);

		coordinateHolder = (TextView) findViewById(R.id.coordinate_holder);
		addressHolder = (ScrollTextView) findViewById(R.id.address_holder);
		connectivityReceiver = new ConnectivityReceiver(this);
		IntentFilter connectivityFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// This registration is undone by the receiver itself, in onReceive, or else in onDestroy.
		registerReceiver(connectivityReceiver, connectivityFilter);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// While firstTime is true the swipe hint stays visible. The first page change hides it and
		// stores false, so later launches skip it.
		firstTime = prefs.getBoolean("firstTime", true);
		if (firstTime) {
			ViewGroup show = (ViewGroup) findViewById(R.id.swipe);
			show.setVisibility(View.VISIBLE);
		}
		// The usage counter grows by one on every creation of this activity, including recreation.
		// commit writes it synchronously.
		usageCount = prefs.getInt("usage_count", 0);
		++usageCount; // increase by one
		prefs.edit().putInt("usage_count", usageCount).commit();

		SharedPreferences purchasePref = getSharedPreferences("purchase_pref",
				Context.MODE_PRIVATE);
		isPurchased = purchasePref.getBoolean("appIsPurchased", false);

		if (!isPurchased) {
			// The price-title updates posted by onBillingSetupFinished go through this handler, so
			// it must exist before billing starts. It is created on the main thread and only for
			// unpurchased copies, the same case in which billing is started.
			billingTitleMenuHandler = new Handler();
			try {
				// Any exception from setting up billing is ignored, and the compass runs without a
				// price in the menu.
				startBilling();
			} catch(Exception e) {}
		}

		adImage = findViewById(R.id.ad_image);

		// Set up ads

		if (isPurchased) {
			// For purchasers the ad area, bottom bar, control-type view and purchase drawer item
			// are removed. adView stays null, and AdLoadTask and the lifecycle methods rely on
			// that null to skip banner work.
			if (adImage != null) {
				adImage.setClickable(false);
				adImage.setVisibility(View.GONE);
			}
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);
			findViewById(R.id.compass_control_type).setVisibility(View.GONE);
			navigationView.getMenu().removeItem(R.id.purchase);
		} else {
			// The banner view is created in code and added to ad_layout. Until it loads, the
			// backup image below opens the store page when tapped.
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			((RelativeLayout) findViewById(R.id.ad_layout)).addView(adView);
			// Make the backup banner clickable
			adImage = findViewById(R.id.ad_image);
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.example.navigation"));
					startActivity(browserIntent);
				}
			});
			// AdEventListener switches between the banner and the backup image. The first banner
			// request comes from adLoadTask, which onStart posts 3000 ms later, not from here.
			adView.setAdListener(new AdEventListener());
			loadInterstitialAd();
			ads.AdConsent.gatherConsent(this);
		}

		// The share button gets its context menu from onCreateContextMenu, which inflates the same
		// share_menu used by the popup.
		registerForContextMenu(findViewById(R.id.share));
		// Get reference to the location manager and handler
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// LocationHandler and AdLoadTask are created once. onResume/onPause and onStart/onStop
		// reuse the same instances, so removeUpdates and removeCallbacks match what was registered
		// or posted.
		locationListener = new LocationHandler(this);
		adLoadTask = new AdLoadTask(this);

		pagerAdapter = new CompassPagerAdapter(getSupportFragmentManager());
		viewPager = (CompassViewPager) findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);
		// Pages shrink and fade as they move away from the centre, reaching 10% size and full
		// transparency one page width away.
		viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {

			@Override
			public void transformPage(View view, float position) {
				// Pages more than one width off-screen are made fully transparent.
				if (position < -1 || position > 1) {
					view.setAlpha(0);
				} else if (position < 0) {
					// A page leaving to the left: at position -0.5 the scale is 1 + 0.9 * -0.5 =
					// 0.55 and the alpha is 0.5.
					float scaleFactor = 1 + 0.9f * position;
					view.setScaleY(scaleFactor);
					view.setScaleX(scaleFactor);
					view.setAlpha(position + 1);
				} else if (position > 0) {
					// A page coming in from the right: at position 0.2 the scale is 1 - 0.9 * 0.2
					// = 0.82 and the alpha is 0.8.
					float scaleFactor = 1 - 0.9f * position;
					view.setScaleY(scaleFactor);
					view.setScaleX(scaleFactor);
					view.setAlpha(1 - position);
				} else {
					view.setAlpha(1);
					view.setScaleY(1f);
					view.setScaleX(1f);
				}

			}

		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				return;

			}

			@Override
			public void onPageSelected(int position) {
				// pageIndex is shared with onResume, updateHeadingIcon, showHeadingType and
				// LocationHandler. The icon is refreshed right away because page 0 always shows
				// the magnet icon.
				pageIndex = position;
				updateHeadingIcon();
				CompassFragment frag;
				ImageView pageIndicator = (ImageView) findViewById(R.id.page_indicator);

				// The swipe hint disappears on the first page selection and the preference is
				// stored, so it never shows again.
				if (firstTime) {
					ViewGroup show = (ViewGroup) findViewById(R.id.swipe);
					show.setVisibility(View.GONE);
					prefs.edit().putBoolean("firstTime", false).commit();
					firstTime = false;
				}

				// Each case starts the sensors of the newly selected page, unless that fragment's
				// own flag says they already run, and stops the sensors of the neighbouring pages
				// the pager keeps alive, so only the visible compass listens. getPagerFragment
				// looks the fragment up by the adapter's tag. Each fragment class has its own flag
				// name: sensorsRegistered, listening or registered.
				switch (position) {
				case 0:
					CompassFragment2 fragment2 = (CompassFragment2) Main_Pager_Activity.this
							.getPagerFragment(viewPager, position);
					if (!fragment2.sensorsRegistered) {
						fragment2.registerSensors();
					}
					pageIndicator
							.setImageResource(R.drawable.indicate_3d);
					if (fragmentAdventure != null) {
						fragmentAdventure.unregisterSensors();
					}
					// Page 0 has only one neighbour, page 1, so only that page is stopped.
					break;
				case 1:
					frag = (CompassFragment) Main_Pager_Activity.this
							.getPagerFragment(viewPager, position);
					if (!frag.listening) {
						frag.registerSensors();
					}
					pageIndicator
							.setImageResource(R.drawable.indicate_adventure);
					if (fragment3d != null) {
						fragment3d.unregisterSensors();
					}
					if (fragmentNight != null) {
						fragmentNight.unregisterSensors();
					}
					break;
				case 2:
					frag = (CompassFragment) Main_Pager_Activity.this
							.getPagerFragment(viewPager, position);
					if (!frag.listening) {
						frag.registerSensors();
					}
					pageIndicator.setImageResource(R.drawable.indicate_night);
					if (fragmentAdventure != null) {
						fragmentAdventure.unregisterSensors();
					}
					if (fragmentGold != null) {
						fragmentGold.unregisterSensors();
					}
					break;
				case 3:
					CompassFragment3 frag3 = (CompassFragment3) Main_Pager_Activity.this
							.getPagerFragment(viewPager, position);
					if (!frag3.registered) {
						frag3.registerSensors();
					}
					pageIndicator.setImageResource(R.drawable.indicate_gold);
					if (fragmentNight != null) {
						fragmentNight.unregisterSensors();
					}
					if (fragmentWhite != null) {
						fragmentWhite.unregisterSensors();
					}
					break;
				case 4:
					frag3 = (CompassFragment3) Main_Pager_Activity.this
							.getPagerFragment(viewPager, position);
					if (!frag3.registered) {
						frag3.registerSensors();
					}
					pageIndicator.setImageResource(R.drawable.indicate_white);
					if (fragmentGreen != null) {
						fragmentGreen.unregisterSensors();
					}
					if (fragmentGold != null) {
						fragmentGold.unregisterSensors();
					}
					break;
				// Page 5 is the last page, so only page 4 is stopped.
				case 5:
					frag3 = (CompassFragment3) Main_Pager_Activity.this.getPagerFragment(viewPager, position);
					if (!frag3.registered) {
						frag3.registerSensors();
					}
					if (!frag3.registered) {
						frag3.registerSensors();
					}
					pageIndicator.setImageResource(R.drawable.indicate_green);
					if (fragmentWhite != null) {
						fragmentWhite.unregisterSensors();
					}
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

		});

	}

	/**
	 * Runs each time the activity returns to the foreground, for example after the settings
	 * screen. It re-reads preferences, decides which info rows are visible, starts GPS updates,
	 * sets sensor state for the current page and control mode, and replays the last fix.
	 */
	@Override
	protected void onResume() {

		super.onResume();

        if (adView != null) {
            adView.resume();
        }

		// The format is "degrees", "degmin" or anything else for seconds. LocationHandler uses it
		// when it writes the coordinates.
		coordinateFormat = prefs.getString("coordinate_pref", "degrees");
		compassControl = prefs.getString("compass_control_pref", "Magnet");

		// If we lack GPS permission we can't use GPS to control the compass
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Without fine location permission the preference is overridden, and the compass stays
			// in Magnet mode.
			compassControl = "Magnet";
		}

		// If we can't get to the network, hide address field.
		// Collapsed panels are shown again by the location listener or the
		// connectivity receiver.

		gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// The rows are collapsed by setting their height to 0 rather than by changing visibility.
		// The restore paths set WRAP_CONTENT again, and the addressHidden flag tells them a
		// restore is needed.
		if (!isNetworkAvailable()) {
			ViewGroup hideAddressField = (ViewGroup) findViewById(R.id.address_parent);
			ViewGroup.LayoutParams lp = hideAddressField.getLayoutParams();
			lp.height = 0;
			hideAddressField.setLayoutParams(lp);
			addressHidden = true;
		}

		// If we don't have GPS availability or if we lack permission to use it,
		// collapse address bar and associated coordinates.
		if (!gpsEnabled || ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ViewGroup hideCoordinates = (ViewGroup) findViewById(R.id.coordinate_parent);
			ViewGroup.LayoutParams lp = hideCoordinates.getLayoutParams();
			lp.height = 0;
			hideCoordinates.setLayoutParams(lp);
			coordinateHidden = true;
			hideCoordinates = (ViewGroup) findViewById(R.id.address_parent);
			lp = hideCoordinates.getLayoutParams();
			lp.height = 0;
			hideCoordinates.setLayoutParams(lp);
			addressHidden = true;
		}

		// "magneticheading" makes the heading icon show magnetic north. Any other value shows true
		// heading once a declination is known and the other conditions in updateHeadingIcon allow
		// it.
		magneticHeadingPref = prefs.getString("magnetic_compass_pref",
				"magneticheading");

		// If we lack GPS permission we can't show true heading
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			magneticHeadingPref = "magneticheading";
		}

		updateHeadingIcon();

		// Get current position if we have GPS permission
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			try {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
			} 
			catch (SecurityException | IllegalArgumentException e) {}
		}
		
		// Magnetic mode: only the visible compass and its neighbours keep
		// their sensors in the expected state
		if (compassControl.equals("Magnet") || !gpsEnabled) {
			switch (pageIndex) {
		    	case 0:
		    			if (fragment3d != null) {
		    				fragment3d.registerSensors();
		    			}
		    			if (fragmentAdventure != null) {
		    				fragmentAdventure.unregisterSensors();
		    			}
		    			break;
		    	case 1:	        
		    			
		    			if (fragment3d != null) {
		    				fragment3d.unregisterSensors();
		    			}
		    			if (fragmentNight != null) {
		    				fragmentNight.unregisterSensors();
		    			}
		    			if (fragmentAdventure != null) {
		    				fragmentAdventure.registerSensors();
		    			}
		    			break;
		    		case 2:	        			
		    	    		if (fragmentAdventure != null) {
		    	    			fragmentAdventure.unregisterSensors();
		    	    		}
		    	    		if (fragmentGold != null) {
		    	    			fragmentGold.unregisterSensors();
		    	    		}
		    	    		if (fragmentNight != null) {
		    	    			fragmentNight.registerSensors();
		    	    		}
		    		    	
		    		    	break;
		    		case 3:
		    			if (fragmentNight != null) {
		    				fragmentNight.unregisterSensors();
		    			}
		    			if (fragmentWhite != null) {
		    				fragmentWhite.unregisterSensors();
		    			}
		    			if (fragmentGold != null) {
		    				fragmentGold.registerSensors();
		    			}
		    	    	
		    	    	
		    	    	break;
		    		case 4:
		    			if (fragmentGold != null) {
		    				fragmentGold.unregisterSensors();
		    			}
		    			if (fragmentGreen != null) {
		    				fragmentGreen.unregisterSensors();
		    			}
		    			if (fragmentWhite != null) {
		    				fragmentWhite.registerSensors();
		    			}
		    			

		    	    	
		    	    	break;
		    		case 5:
		    			if (fragmentWhite != null) {
		    				fragmentWhite.unregisterSensors();
		    			}
		    	    	

		    			if (fragmentGreen != null) {
		    				fragmentGreen.registerSensors();
		    			}		    	    	
		    			break;
			} 
		}	
		// In GPS control mode the sensors of pages 1 to 5 are stopped, so those compasses turn
		// only from the fix bearings in LocationHandler. Page 0 is left as it is.
		if (gpsEnabled && compassControl.equals("GPS")) {
	    	if (fragmentAdventure != null) {
				fragmentAdventure.unregisterSensors();
				
			}
			if (fragmentNight != null) {
				fragmentNight.unregisterSensors();
			}
			if (fragmentGold != null) {
				fragmentGold.unregisterSensors();
			}
			if (fragmentWhite != null) {
				fragmentWhite.unregisterSensors();
			}
			if (fragmentGreen != null) {
				fragmentGreen.unregisterSensors();
			}
           	MainCompass.showGpsWarning(this);
		}

		// Replaying the stored fix redraws the coordinates in a possibly changed format and
		// restores any collapsed rows at once, instead of waiting for the next update.
		if (lastLocation != null) {
			locationListener.onLocationChanged(lastLocation);
		}

		// Set up address bar to scroll then stop
		final ScrollTextView addressBar = (ScrollTextView) findViewById(R.id.address_holder);
		// Scrolling is adjusted only after a real address has replaced the searching placeholder,
		// and only while the address row is visible. scroll_address_pref, true by default,
		// restarts a stopped scroll; false stops a running one.
		if (!(getString(R.string.searching_address)).equals(addressBar.getText()
				.toString())) {
			if (prefs.getBoolean("scroll_address_pref", true)) {
				if (!addressHidden && addressBar.isStopped()) {
					addressBar.restartScroll();
				}
			} else {
				if (!addressHidden && !addressBar.isStopped()) {
					addressBar.stopScroll();
					addressBar.requestLayout();
				}
			}
		}
	}

	/**
	 * Pauses the banner and stops GPS updates while the activity is not in the foreground. This
	 * pairs with the request made in onResume.
	 */
	@Override
	public void onPause() {

		super.onPause();

        if (adView != null) {
            adView.pause();
        }

		locationManager.removeUpdates(locationListener);

	}

	/**
	 * Schedules a banner load 3000 ms after the start when no banner has loaded yet and the app is
	 * not purchased. onStop removes the post if the activity stops first.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		if (!bannerLoaded && !isPurchased) {
			uiHandler.postDelayed(adLoadTask, 3000);
		}

		gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The dialog cannot be cancelled, so the user must choose between opening the location
		// settings and leaving GPS off.
		if (! gpsEnabled) {
			if (!gpsDialogShown) {
				gpsDialogShown = true;
				final Dialog settingsDialog = new Dialog(this,
						R.style.ThemeDialogCustom);
				settingsDialog.setCancelable(false);
				settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				settingsDialog.setContentView(R.layout.enable_gps_dialog);
				settingsDialog.findViewById(R.id.turn_gps_on)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								settingsDialog.dismiss();
								Intent callGPSSettingIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						});
				settingsDialog.findViewById(R.id.leave_gps_off)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								settingsDialog.dismiss();
							}
						});
				settingsDialog.show();

				// Begin GPS animation
				final ImageView satImage = (ImageView) settingsDialog
						.findViewById(R.id.satellite_animation_holder);
				// The animation is started in a post so that it runs after show() has attached the
				// dialog's views.
				satImage.post(new Runnable() {
					@Override
					public void run() { // Set up and start satellite animation
						AnimationDrawable satelliteAnim = (AnimationDrawable) satImage
								.getBackground();
						satelliteAnim.start();
					}
				});
			}
		}

		// compassControl is read again here because onStart runs before onResume, and the hints
		// decision below needs the current mode.
		compassControl = prefs.getString("compass_control_pref", "Magnet");

		// If we don't have GPS permission we can't use GPS to control the
		// compass
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			compassControl = "Magnet";
		}

		boolean hintsRead = prefs.getBoolean("hints_pref", false);
		// The calibration hints appear at most once per activity instance, only in Magnet mode,
		// and only until the user ticks the checkbox that stores hints_pref.
		if (!hintsDialogShown && compassControl.equals("Magnet") && !hintsRead) {

			final Dialog hintsDialog = new Dialog(this,
					R.style.ThemeDialogCustom);
			hintsDialog.setCancelable(true);
			hintsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			hintsDialog.setContentView(R.layout.calibrate_compass_dialog);
			ViewGroup layout = (ViewGroup) hintsDialog
					.findViewById(R.id.callibrate_compass_layout);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View thisView) {
					hintsDialog.dismiss();
				}
			});

			// set layout width to 80% of screen width
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			// The dialog layout is made 80% of the screen width. For example, a 1080 px wide
			// screen gives (int) (1080 * 0.8) = 864 px.
			layoutParams.width = (int) (width * 0.8);

			CheckBox checkbox = (CheckBox) hintsDialog
					.findViewById(R.id.checkbox);
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Ticking the box stores true and closes the dialog 350 ms later, leaving the
					// tick briefly visible. Unticking it before then stores false again.
					if (isChecked) {
						prefs.edit().putBoolean("hints_pref", true).commit();
						Handler handler = new Handler();
						final Runnable run = new Runnable() {

							@Override
							public void run() {
								hintsDialog.dismiss();

							}
						};
						handler.postDelayed(run, 350);
					} else {
						prefs.edit().putBoolean("hints_pref", false).commit();
					}

				}
			});

			hintsDialog.show();
			hintsDialogShown = true;
		}

	}

	/**
	 * Removes a pending banner load, so a stopped activity does not request an ad.
	 */
	@Override
	protected void onStop() {

		super.onStop();

		uiHandler.removeCallbacks(adLoadTask);

	}

	// Used to display the heading type (true or magnetic) when tapped.
	public void showHeadingType(View button) {
		// Taps are throttled to one toast per 3500 ms. For example, with a toast at 10000 ms, a
		// tap at 12000 ms is ignored and a tap at 14000 ms shows a new toast.
		long thisTime = SystemClock.elapsedRealtime();
		if (thisTime - lastToastTime > 3500) {
			String heading;
			// Show true heading
			if (pageIndex == 0
					|| ((magneticHeadingPref.equals("magneticheading") || !gpsEnabled) && !compassControl
							.equals("GPS"))
					|| declination == 999) {
				heading = "Shows Magnetic Heading";
			} else {
				heading = "Shows True Heading";
			}
			LayoutInflater inflater = getLayoutInflater();
			ViewGroup layout = (ViewGroup) inflater.inflate(
					R.layout.toast_layout, null);
			Toast toast = new Toast(this);
			TextView text = (TextView) layout.findViewById(R.id.toast_text);
			text.setText(heading);

			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			// The toast sits at the top of the screen, 150 dp down, converted with dpToPx.
			toast.setGravity(Gravity.TOP,
					0, (int) dpToPx(150, this));
			toast.show();
			lastToastTime = thisTime;
		}
	}

	// Used to show the pop up menu
	public void showPopup(View button) {
		// Sharing the position needs location permission, so that entry is removed from the popup
		// when permission is missing.
		PopupMenu popup = new PopupMenu(this, button);
		popup.setOnMenuItemClickListener(this);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.share_menu, popup.getMenu());
		// If we lack GPS permission we can't share position
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			popup.getMenu().removeItem(R.id.share_position);
		}
		// Show the popup menu
		popup.show();
	}

	/**
	 * Requests a banner. It is posted from onStart and re-posted after each failed load, and it
	 * does nothing when there is no banner view, as for purchasers, or when the app is purchased.
	 */
	private static class AdLoadTask implements Runnable {
		Main_Pager_Activity activity;

		public AdLoadTask(Main_Pager_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity.adView == null) {
				return;
			}
			if (activity.isPurchased) {
				return;
			}
			AdRequest.Builder builder = new AdRequest.Builder();
			activity.adView.loadAd(builder.build());
		}
	}

	/**
	 * Switches between the live banner and the backup image, and reschedules banner loads after
	 * failures.
	 */
	public class AdEventListener extends AdListener {

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
			adView.setVisibility(View.GONE);
			adImage.setVisibility(View.VISIBLE);
			// After a network error the backup image gets no click handler. After any other
			// failure it opens the store page.
			if (loadAdError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
				adImage.setOnClickListener(null);
			} else {
				// Make the banner clickable
				adImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.example.navigation"));
						startActivity(browserIntent);
					}
				});
			}
			// The pending load is removed before a new one is posted, so only one retry is queued,
			// 30000 ms after each failure.
			uiHandler.removeCallbacks(adLoadTask);
			// Try to load ad again in 30 seconds
			uiHandler.postDelayed(adLoadTask, 30000);
		}

		@Override
		public void onAdLoaded() {
			// bannerLoaded stops onStart from scheduling more loads once one banner has been
			// shown.
			bannerLoaded = true;
			adImage.setVisibility(View.GONE);
			adView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdOpened() {
		}
	}

	/**
	 * Shows eight toasts one after another, kept in the toasts field, then opens the system
	 * details screen for this app. Request code 20 brings the user back to onActivityResult, which
	 * cancels any toasts still queued and checks the permission again.
	 */
	public void openAppSettings() {
		// Alert user of need to switch on permission

		toasts = createPermissionToasts();	// Make sure toasts aren't garbage collected
		for (Toast toast : toasts) {
			toast.show();
		}

		//  Send user to application settings to grant app location permission

		Intent intent = new Intent(
				android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", this.getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 20);
	}

	/**
	 * Maps pager positions to compass fragments and records the live instances in the activity's
	 * fields, so sensor switching can reach pages that are not visible.
	 */
	public class CompassPagerAdapter extends FragmentPagerAdapter {

		public CompassPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

				switch (position) {
				case 0:
					CompassFragment2 fragment2d = new CompassFragment2();
					Bundle args = new Bundle();
					args.putInt("position", position);
					fragment2d.setArguments(args);
					return fragment2d;
				case 1:
					return CompassFragment.newInstance("adventure_military_compass", position);
				case 2:
					return CompassFragment.newInstance("adventure_military_compass", position);
				case 3:
					return CompassFragment3.newInstance("white_compass", position);
				case 4:
					return CompassFragment3.newInstance("white_compass", position);
				case 5:
					return CompassFragment3.newInstance("white_compass", position);
				}
			return null;
		}

		@Override
		public int getCount() {

				return 6;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			super.destroyItem(container, position, object);
			
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			Fragment created = (Fragment) super.instantiateItem(container,
					position);
			
			switch (position) {
			case 0:
				fragment3d = (CompassFragment2) created;
				break;
			case 1:
				fragmentAdventure = (CompassFragment) created;
				break;
			case 2:
				fragmentNight = (CompassFragment) created;
				break;
			case 3:
				fragmentGold = (CompassFragment3) created;
				break;
			case 4:
				fragmentWhite = (CompassFragment3) created;
				break;
			case 5:
				fragmentGreen = (CompassFragment3) created;
				break;
			}

			return created;
		}

	}

	// increasing this will speed up compass's responsiveness. Lowering it will
	// slow down its jitteriness.

	public static float[] lowPassFilter(float[] input, float[] output,
			boolean isMilitarySuffix) {
		if (output == null)
			return input;

		// Factor to detemine responsiveness
		final float FACTOR = 0.03f;
		for (int i = 0; i < input.length; i++) {
			output[i] = output[i] + FACTOR * (input[i] - output[i]);
		}
		return output;
	}

	// Allows us to interact with fragments held by the pager. In particular it
	// enables registration and unregistration of sensors.
	private static String fragmentTag(int viewId, int index) {
		// Builds the "android:switcher:<viewId>:<position>" tag under which FragmentPagerAdapter
		// adds its fragments, so the pager's fragments can be found by position.
		return "android:switcher:" + viewId + ":" + index;
	}

	/** Used to obtain fragments that are held by the pager. */
	public Fragment getPagerFragment(ViewPager pager, int viewIndex) {
		// Returns null when the adapter has not yet added a fragment for that position.
		String tag = fragmentTag(pager.getId(), viewIndex);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		return fragment;
	}

	/**
	 * Creates eight identical long-duration toasts from permissions_toast_layout, pinned to the
	 * bottom across the full width. They are built here but not shown; openAppSettings shows them.
	 */
	public Toast[] createPermissionToasts() {

		Toast[] toasts = new Toast[8];

		LayoutInflater inflater = getLayoutInflater();

		for (int i = 0; i < 8; i++) {

			View layout = inflater.inflate(R.layout.permissions_toast_layout,
					null);
			Toast toast = new Toast(this);
			toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setMargin(0, 0);
			toast.setView(layout);

			toasts[i] = toast;
		}

		return toasts;
	}

	/**
	 * Builds a billing client with pending purchases enabled and an empty purchase-update
	 * listener. startConnection reports back to this activity through onBillingSetupFinished or
	 * onBillingServiceDisconnected.
	 */
	public void startBilling() {

		PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
			}
		};
		billingClient = BillingClient.newBuilder(this)
				.setListener(purchasesUpdatedListener)
				.enablePendingPurchases()
				.build();
		billingClient.startConnection(this);
	}

	/**
	 * Connected means an active network exists and reports itself connected. No active network
	 * gives false.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnected(); // null if no network at all.
		return isConnected;
	}

	/**
	 * Long-pressing the share button shows share_menu as a context menu. onContextItemSelected
	 * only defers to super; the share actions run through onMenuItemClick for the popup menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Obtain inflater from the activity
		MenuInflater inflater = getMenuInflater();
		// Inflate menu from xml resource
		inflater.inflate(R.menu.share_menu, menu);
	}

	// If the location is shown to the user, this helps the user share the
	// location
	// via messaging, e-mail, etc

	public void shareLocation() {

		if (latitude != 999 && longitude != 999) {
			Date now = new Date();
			String myLocationAt = getApplicationContext().getResources().getString(com.torlenex.android.compass.R.string.my_location_at);
			String isText = getApplicationContext().getResources().getString(com.torlenex.android.compass.R.string.is);
			String latitudeString = getApplicationContext().getResources().getString(com.torlenex.android.compass.R.string.latitude_);
			String longitudeString = getApplicationContext().getResources().getString(com.torlenex.android.compass.R.string.linebreak_longitude);
			String googleMapsLabel = getApplicationContext().getResources().getString(com.torlenex.android.compass.R.string.browser_bar);
			String bingMapsLabel = getApplicationContext().getResources().getString(com.torlenex.android.compass.R.string.bing_maps);
			String sentFrom = getApplicationContext().getResources().getString(com.torlenex.android.compass.R.string.sent_from);

			// The text gives the position three ways, decimal, degrees and minutes, and degrees,
			// minutes and seconds, plus two map links at zoom 15. For example, latitude 47.5
			// appears as 47.5 and as 47:30 in the minutes form.
			String locationString = myLocationAt + now.toLocaleString()
					+ isText + latitudeString + latitude
					+ longitudeString + longitude + "\n\n" + "("
					+ Location.convert(latitude,
							Location.FORMAT_MINUTES) + ", "
					+ Location.convert(longitude,
							Location.FORMAT_MINUTES) + ")\n(" + Location.convert(latitude,
									Location.FORMAT_SECONDS) + ", " + Location.convert(longitude,
											Location.FORMAT_SECONDS) + ")\n"
					+ googleMapsLabel
					+ "https://maps.google.com/maps?t=h&q=loc:"
					+ latitude + "," + longitude + "&z=15" + "\n\n" + bingMapsLabel
					+ "https://www.bing.com/maps/?v=2&cp=" + latitude + "~"
					+ longitude + "&lvl=15" + "&dir=0&sty=h&q="
					+ latitude + "," + longitude + "\n\n" + sentFrom;
			// The chooser lets the user pick any app that accepts plain text. The subject repeats
			// the timestamped heading.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_EMAIL, "");
			i.putExtra(Intent.EXTRA_SUBJECT, myLocationAt + now.toLocaleString());
			i.putExtra(Intent.EXTRA_TEXT, locationString);
			startActivity(Intent.createChooser(i, "Send mail..."));

		} else {
			androidx.appcompat.app.AlertDialog.Builder noGPSDialog = new androidx.appcompat.app.AlertDialog.Builder(
					this);
			noGPSDialog.setIcon(R.drawable.icon);
			noGPSDialog.setTitle(getApplicationContext().getResources().getString(com.torlenex.android.compass.R.string.app_name));
			noGPSDialog.setMessage(getApplicationContext().getResources().getString(com.torlenex.android.compass.R.string.waiting_for_satellite));
			noGPSDialog.setCancelable(false);
			noGPSDialog.setPositiveButton(
					getApplicationContext().getResources().getString(com.torlenex.android.compass.R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			noGPSDialog.create().show();

		}

	}

	// If the user wishes to share the app, this method enables sharing
	// with messaging, facebook, etc.

	public void shareApp() {
		// Any failure, such as no app being able to take the share, is ignored.
		String appMessage = "";
		try {
			Intent appIntent = new Intent(Intent.ACTION_SEND);
			appIntent.setType("text/plain");
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			appIntent.putExtra(Intent.EXTRA_SUBJECT,
					"A compass I'd like to share");
			appMessage = getString(R.string.share_message);
			appIntent.putExtra(Intent.EXTRA_TEXT, appMessage);
			startActivity(Intent.createChooser(appIntent, "Share DS Compass"));

		} catch (Exception e) {
		}
	}

	/**
	 * Shows the magnet icon on page 0, when the control is not GPS and either magnetic heading is
	 * preferred or GPS is off, or while declination is unknown. Otherwise it shows true heading.
	 * Example: page 2, GPS control, magnetic preference and declination 3 give true_heading,
	 * because the GPS control clause fails.
	 */
	public void updateHeadingIcon() {
		ImageView headingIndicator = (ImageView) findViewById(R.id.heading_indicator);
		if (pageIndex == 0
				|| ((magneticHeadingPref.equals("magneticheading") || !gpsEnabled) && !compassControl
						.equals("GPS"))
				|| declination == 999) {
			headingIndicator.setImageResource(R.drawable.magnet);
		} else {
			headingIndicator.setImageResource(R.drawable.true_heading);
		}
	}

	/**
	 * When setup succeeds, it queries the single in-app product and stores the first entry's
	 * formatted price. A runnable posted on the main-thread handler then renames the drawer's
	 * purchase item, and onPrepareOptionsMenu uses the same string for the toolbar menu. Setups
	 * that do not succeed leave both titles unchanged.
	 */
	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {

		if (billingResult == null) {
			return;
		}
		if (billingClient == null) {
			return;
		}

		int responseCode = billingResult.getResponseCode();
		if (responseCode == BillingClient.BillingResponseCode.OK) {
			List productList = new ArrayList();
			productList.add(
					QueryProductDetailsParams.Product.newBuilder()
							.setProductId("purchase_compass_app")
							.setProductType(BillingClient.ProductType.INAPP)
							.build());
			List unmodifiableProductList = Collections.unmodifiableList(productList);
			QueryProductDetailsParams queryProductDetailsParams =
					QueryProductDetailsParams.newBuilder()
							.setProductList(unmodifiableProductList)
							.build();
			billingClient.queryProductDetailsAsync(
					queryProductDetailsParams,
					new ProductDetailsResponseListener() {
						@Override
						public void onProductDetailsResponse(BillingResult billingResult,
								List<ProductDetails> productDetailsList) {
							// An empty or missing result leaves billingTitleString empty, so no
							// menu title changes.
							if (productDetailsList == null || productDetailsList.size() <= 0) {
								return;
							}

							ProductDetails item = productDetailsList.get(0);
							if (item == null) {
								return;
							}

							billingTitleString = item.getOneTimePurchaseOfferDetails().getFormattedPrice();
							// The runnable is kept in a field so onDestroy can remove it if it has
							// not run yet. The exceptions inside it are swallowed.
							billingTitleRunnable = new Runnable() {
								@Override
								public void run() {
									try {
										if (billingTitleString != null &&
												!billingTitleString.equals("")) {
											Menu menu = navigationView.getMenu();
											if (menu != null) {
												MenuItem purchaseItem = menu.findItem(R.id.purchase);
												if (purchaseItem != null) {
													purchaseItem.setTitle("Purchase (" + billingTitleString + " cheap)");
												}
											}
										}
									}
									catch(Exception e) {}
								}
							};
							
							billingTitleMenuHandler.post(billingTitleRunnable);
						}
					});
		}
	}

	/**
	 * Nothing reconnects here, so a dropped connection simply leaves the price title as it was.
	 */
	@Override
	public void onBillingServiceDisconnected() {
		
	}

	/**
	 * Receives fixes from the GPS updates requested in onResume and from direct calls in
	 * onPostCreate (last known fix) and onResume (replayed fix). Each fix is written into the
	 * owner activity's fields and views.
	 */
	public static class LocationHandler implements LocationListener {

		private Main_Pager_Activity owner;

		public LocationHandler(Main_Pager_Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onLocationChanged(Location location) {

			// The latitude, longitude and address bars stay collapsed
			// until a position is known; the first fix brings them back.

			owner.latitude = location.getLatitude();
			owner.longitude = location.getLongitude();
			owner.altitude = location.getAltitude();
			owner.lastLocation = location;
			// Any fix marks GPS as enabled, including a network last-known fix delivered by
			// onPostCreate.
			owner.gpsEnabled = true;

			// Only the first fix that comes from the GPS provider turns the satellite indicator
			// green. Network fixes leave it unchanged.
			if (! owner.gpsFixed) {
				String provider = location.getProvider();
				if (provider != null && provider.equals(LocationManager.GPS_PROVIDER)) {
					ImageView gpsIndicator = (ImageView) owner
							.findViewById(R.id.gps_indicator);
					gpsIndicator.setImageResource(R.drawable.satellite_green);
					owner.gpsFixed = true;
				}
			}

			// Calculate magnetic declination if not already done. Mark True
			// Heading
			// indicator active.

			if (owner.declination == 999) {
				// Declination is computed once, from the first fix, and rounded to whole degrees.
				// For example, -3.6 becomes -4. The heading icon is then refreshed because the 999
				// condition no longer holds.
				long time = (new Date()).getTime();
				GeomagneticField field = new GeomagneticField(
						(float) owner.latitude, (float) owner.longitude, (float) owner.altitude,
						time);
				owner.declination = Math.round(field.getDeclination());
				owner.updateHeadingIcon();
			}

			// If the data panes have been collapsed because no position data
			// was obtainable, bring them back.

			if (owner.coordinateHidden) {
				// Restores the coordinate row collapsed by onResume and clears its flag.
				LinearLayout show = (LinearLayout) owner
						.findViewById(R.id.coordinate_parent);
				ViewGroup.LayoutParams lp = show.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				show.setVisibility(LinearLayout.VISIBLE);
				owner.coordinateHidden = false;
			}

			// The address row returns only when a network is also available. Otherwise it stays
			// collapsed until ConnectivityReceiver restores it.
			if (owner.addressHidden && owner.isNetworkAvailable()) {
				LinearLayout show = (LinearLayout) owner
						.findViewById(R.id.address_parent);
				ViewGroup.LayoutParams lp = show.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				show.setVisibility(LinearLayout.VISIBLE);
				owner.addressHidden = false;
			}

			// The reverse-geocode lookup runs once per activity, while addressRequested stays
			// false. The task is kept so onDestroy can cancel it.
			if (!owner.addressRequested && owner.isNetworkAvailable()) {
				owner.reverseGeocodeTask = (AddressFetchTask.ReverseGeocodeTask) new AddressFetchTask.ReverseGeocodeTask(owner)
						.execute(owner.latitude, owner.longitude);
				owner.addressRequested = true;
			}

			// A known position shows the earth marker and hides the progress spinner.
			ImageView earthMarker = (ImageView) owner
					.findViewById(R.id.earth_marker);
			if (earthMarker != null) {
				earthMarker.setVisibility(View.VISIBLE);
			}

			ProgressBar progress = (ProgressBar) owner
					.findViewById(R.id.progress_circle);
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}

			// Show coordinates in the format specified by the user in the
			// preferences
			if (owner.coordinateHolder != null) {
				String latStr, lonStr;
				String[] lat, lon;
				if (owner.coordinateFormat.equals("degrees")) {
					latStr = Location.convert(owner.latitude,
							Location.FORMAT_DEGREES);
					lonStr = Location.convert(owner.longitude,
							Location.FORMAT_DEGREES);

				} else if (owner.coordinateFormat.equals("degmin")) {
					latStr = Location.convert(owner.latitude,
							Location.FORMAT_MINUTES);
					lonStr = Location.convert(owner.longitude,
							Location.FORMAT_MINUTES);
				} else {
					latStr = Location.convert(owner.latitude,
							Location.FORMAT_SECONDS);
					lonStr = Location.convert(owner.longitude,
							Location.FORMAT_SECONDS);
				}
				// Location.convert separates degrees, minutes and seconds
				// with colons; replace them with degree, minute and second
				// marks.

				lat = latStr.split(":");
				lon = lonStr.split(":");
				switch (lon.length) {
				case 1:
					latStr = latStr + "°";
					lonStr = lonStr + "°";
					break;
				case 2:
					latStr = lat[0] + "°" + lat[1] + "'";
					lonStr = lon[0] + "°" + lon[1] + "'";
					break;
				case 3:
					latStr = lat[0] + "°" + lat[1] + "'" + lat[2] + "\"";
					lonStr = lon[0] + "°" + lon[1] + "'" + lon[2] + "\"";
				}

				owner.coordinateHolder.setText(latStr + ", " + lonStr);

			}

			// Only fixes that carry a bearing, which happens while moving, turn the compass. delta
			// is the raw difference between the two stored bearings; for example, going from 350
			// to 10 gives -340.
			if (location.hasBearing()) {
				owner.previousBearing = owner.bearing;
				owner.bearing = location.getBearing();
				float delta = owner.bearing - owner.previousBearing;

				// Bearings steer the compass only in GPS control mode. Page 0 has no case and is
				// never turned from here.
				if (owner.compassControl.equals("GPS")) {
					// Mils: 6400 per full circle, shown to one decimal place
					switch (owner.pageIndex) {
						case 1:
							owner.fragmentAdventure.animateCompass(delta, owner.previousBearing, owner.bearing);
							owner.fragmentAdventure.degreesReport.setText(Math
                                    .round(owner.bearing) + "°");
							// Worked example: a bearing of 90 gives 90 * 17.777778 * 10 ≈
							// 16000.0002, which rounds to 16000 and divides to 1600.0 mil.
							owner.fragmentAdventure.milReport.setText(""
									+ Math.round((Math.round(owner.bearing) % 360) * 17.777778 * 10.0) / 10.0 + " mil");
							break;
						case 2:
							owner.fragmentNight.animateCompass(delta, owner.previousBearing, owner.bearing);
							owner.fragmentNight.degreesReport.setText(Math
                                    .round(owner.bearing) + "°");
							owner.fragmentNight.milReport.setText(""
									+ Math.round((Math.round(owner.bearing) % 360) * 17.777778 * 10.0) / 10.0 + " mil");
							break;
						case 3:
							owner.fragmentGold.updateCompassRotation(delta, owner.previousBearing, owner.bearing);
							owner.fragmentGold.degreesText.setText(Math
                                    .round(owner.bearing) + "°");

							break;
						case 4:
							owner.fragmentWhite.updateCompassRotation(delta, owner.previousBearing, owner.bearing);
							owner.fragmentWhite.degreesText.setText(Math
                                    .round(owner.bearing) + "°");

							break;
						case 5:
							owner.fragmentGreen.updateCompassRotation(delta, owner.previousBearing, owner.bearing);
							owner.fragmentGreen.degreesText.setText(Math
                                    .round(owner.bearing) + "°");
							break;
					}
				}
			}
		}

		@Override
		public void onProviderDisabled (String provider) {
			// Only the flag is cleared. The rows are collapsed again at the next onResume.
			owner.gpsEnabled = false;
		}
		
		@Override
		public void onProviderEnabled (String provider) {
			
		}
		
		@Override
		public void onStatusChanged (String provider, int status, Bundle extras) {
			
		}

	}

	/**
	 * Handles the answer to the request made by requestLocationPermission with code 41. Other
	 * codes, and empty permission or result arrays, are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != 41) {
			return;
		}
		if (permissions == null || permissions.length <= 0) {
			return;
		}
		if (grantResults == null || grantResults.length <= 0) {
			return;
		}
		// On a denial the app explains why it needs location. Below API level 23 nothing more
		// happens.
		if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Explain why location is needed and ask again
				if (shouldShowRequestPermissionRationale(Manifest.permission.
						ACCESS_FINE_LOCATION)) {
					androidx.appcompat.app.AlertDialog.Builder rationaleDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
					rationaleDialog.setTitle(R.string.app_name);
					rationaleDialog.setMessage(R.string.location_rationale);
					rationaleDialog.setCancelable(false);
					rationaleDialog.setPositiveButton(R.string.ok, new
							DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										dialog.dismiss();
										requestLocationPermission();
									} catch(Exception e) {}
								}
							});
					rationaleDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
								findViewById(R.id.coordinate_parent).setVisibility(View.INVISIBLE);
								findViewById(R.id.address_parent).setVisibility(View.INVISIBLE);
							} catch(Exception e) {}
						}
					});
					try {
						rationaleDialog.show();
					} catch(Exception e) {}
				} else if (! shouldShowRequestPermissionRationale(Manifest.permission.
						ACCESS_FINE_LOCATION)) {
					// Go to app settings
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle(R.string.app_name);
					alert.setMessage(R.string.location_rationale);
					alert.setCancelable(false);
					alert.setPositiveButton(R.string.ok, new
							DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										dialog.dismiss();
										openAppSettings();
									} catch(Exception e) {}
								}
							});
					alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.cancel();
								findViewById(R.id.coordinate_parent).setVisibility(View.INVISIBLE);
								findViewById(R.id.address_parent).setVisibility(View.INVISIBLE);
							} catch(Exception e) {}
						}
					});
					try {
						alert.show();
					} catch(Exception e) {}
				}
			}
		} else if (locationManager == null) {
			// Get current position
			locationManager = (LocationManager)
					getSystemService(Context.LOCATION_SERVICE);
			if (locationListener == null) {
				locationListener = new LocationHandler(this);
			}
			try {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 2000, 0, locationListener, null);
			} catch (SecurityException e) {}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 20 is the return from the app settings screen opened by openAppSettings. Any toasts
		// still queued are cancelled and the array is released before the permission is checked
		// again.
		if (requestCode == 20) {
			// Destroy toasts if they weren't destroyed on dismissal.
			if (toasts != null && toasts.length > 0) {
				for (Toast toast : toasts) {
					if (toast != null) {
						try {
							toast.cancel();
						}
						catch(Exception e) {}
					}
				}
			}
			toasts = null;
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				findViewById(R.id.coordinate_parent).setVisibility(View.INVISIBLE);
				findViewById(R.id.address_parent).setVisibility(View.INVISIBLE);
			}
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				LocationManager lm = (LocationManager)
						getSystemService(Context.LOCATION_SERVICE);
				if (locationListener == null) {
					locationListener = new LocationHandler(this);
				}
				// With permission now granted, updates start at the same 2000 ms and 0 m settings
				// used in onResume.
				lm.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
				findViewById(R.id.coordinate_parent).setVisibility(View.INVISIBLE);
				findViewById(R.id.address_parent).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		
		// Teardown removes the page listener, cancels both address tasks with interruption, drops
		// pending billing-title and ad-retry posts, and unregisters the connectivity receiver if
		// it has not already unregistered itself, all before super.onDestroy.
		viewPager.clearOnPageChangeListeners();
		if (reverseGeocodeTask != null) {
			reverseGeocodeTask.cancel(true);
		}
		if (addressFetchTask != null) {
			addressFetchTask.cancel(true);
		}
        if (billingTitleMenuHandler != null) {
            if (billingTitleRunnable != null) {
                billingTitleMenuHandler.removeCallbacks(billingTitleRunnable, null);
            }
        }
        if (adReloadHandler != null && adReloadTask != null) {
            adReloadHandler.removeCallbacks(adReloadTask, null);
        }
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Ask user for permission to use location if necessary
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestLocationPermission();
		} else {
			List<String> providers = locationManager.getProviders(true);
			Location location = null;
			if (providers.contains(LocationManager.GPS_PROVIDER)) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location == null) {
					return;
				}
			} else if (location == null) {
				return;
			}
			locationListener.onLocationChanged(location);
		}
	}

	/**
	 * Code 41 is what onRequestPermissionsResult matches to recognise this request.
	 */
	public void requestLocationPermission() {
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 41);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Unpurchased copies show the fetched price in the purchase title once one has arrived;
		// purchasers lose the item. The showcase item is always removed.
		if (! isPurchased) {
			if (!billingTitleString.equals("")) {
				MenuItem buyItem = menu.findItem(R.id.purchase);
				buyItem.setTitle("Purchase (" + billingTitleString + " cheap)");
			}
		} else {
			menu.removeItem(R.id.purchase);
		}
		menu.removeItem(R.id.showcase);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open drawer and consumes the key. Otherwise unpurchased copies may
		// show an interstitial before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			if (drawer.isDrawerOpen(GravityCompat.START)) {
				drawer.closeDrawer(GravityCompat.START);
				return true;
			}
			if (! isPurchased) {
				showInterstitialAd();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Shows the preloaded interstitial at most once every 180 s, measured against the time stored
	 * when the last one was actually shown. Nothing happens while no ad is loaded.
	 */
	public void showInterstitialAd() {

		if (interstitialAd == null) {
			return;
		}
		final long thisTime = SystemClock.elapsedRealtime();
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		long lastInterstitialTime = prefs.getLong("interstital_time", 0);

		// Example: last shown at 100000 ms and now 250000 ms gives 150 s, so the ad is skipped; at
		// 300000 ms it is 200 s, so the ad shows. abs also lets a stored time larger than the
		// current one pass, as happens after a reboot resets elapsedRealtime.
		if (Math.abs((thisTime - lastInterstitialTime) / 1000) > 180) {
			interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
				@Override
				public void onAdDismissedFullScreenContent() {
					// Called when fullscreen content is dismissed.
					interstitialAd = null;

					loadInterstitialAd();
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					// Called when fullscreen content failed to show.
				}

				// The time is stored only when the ad really appeared, so a failed show does not
				// start a new 180 s wait.
				@Override
				public void onAdShowedFullScreenContent() {
					// Called when fullscreen content is shown.
					prefs.edit().putLong("interstital_time", thisTime).commit();
				}
			});
			if (! isPurchased) {
				if (interstitialAd != null) {
					interstitialAd.show(Main_Pager_Activity.this);
				}
			}
		}
	}
	/**
	 * Handles drawer items. The map item passes the 999 placeholders when no fix exists yet. The
	 * other-apps, about and settings items also try an interstitial, and the drawer is closed
	 * after any item.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		Intent intent;
		switch(item.getItemId()) {
			case R.id.map:
				intent = new Intent(this, CurrentPosition.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
				break;
			case R.id.other_apps:
				intent = new Intent(this, OtherAppsBanners.class);
				startActivity(intent);
				showInterstitialAd();
				break;
			case R.id.purchase:
				intent = new Intent(this, PurchaseApp.class);
				startActivity(intent);
				break;
			// World compass opens only for purchasers. Others get a dialog whose OK button leads
			// to the purchase screen.
			case R.id.world_compass:
				if (! isPurchased) {
					final Dialog dialog = new Dialog(this, R.style.Ninety_Percent_Width_Dialog_Theme);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.world_compass_dialog);
					dialog.setTitle("WORLD COMPASS");
					(dialog.findViewById(R.id.button_no)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					(dialog.findViewById(R.id.button_ok)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent = new Intent(Main_Pager_Activity.this, PurchaseApp.class);
							startActivity(intent);
						}
					});

					dialog.show();

				} else {
					intent = new Intent(this, EarthCompass.class);
					startActivity(intent);
				}
				break;
			case R.id.about:
				intent = new Intent(this, SplashScreen.class);
				startActivity(intent);
				showInterstitialAd();
				break;
			case R.id.settings:
				intent = new Intent(this, Preferences.class);
				startActivity(intent);
				showInterstitialAd();
				break;
			case R.id.privacy:
				MainCompass.showPrivacyPolicy(this, true, false);
				break;
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}



	@Override
	public boolean onContextItemSelected (MenuItem item) {
		boolean completed = super.onContextItemSelected(item);
		return completed;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.compass, menu);
		
		return true;
	}

	/**
	 * Handles the toolbar menu items the same way as the drawer items, returning the result of the
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
			case R.id.map:
				intent = new Intent(this, CurrentPosition.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
				break;
			case R.id.other_apps:
				intent = new Intent(this, OtherAppsBanners.class);
				startActivity(intent);
				showInterstitialAd();
				break;
			case R.id.purchase:
				intent = new Intent(this, PurchaseApp.class);
				startActivity(intent);
				break;
			case R.id.world_compass:
				if (! isPurchased) {
					final Dialog dialog = new Dialog(this, R.style.Ninety_Percent_Width_Dialog_Theme);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.world_compass_dialog);
					dialog.setTitle("WORLD COMPASS");
					(dialog.findViewById(R.id.button_no)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					(dialog.findViewById(R.id.button_ok)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent = new Intent(Main_Pager_Activity.this, PurchaseApp.class);
							startActivity(intent);
						}
					});

					dialog.show();

				} else {
					intent = new Intent(this, EarthCompass.class);
				    startActivity(intent);
				}
				break;
			case R.id.about:
				intent = new Intent(this, SplashScreen.class);
				startActivity(intent);
				showInterstitialAd();
				break;
			case R.id.settings:
				intent = new Intent(this, Preferences.class);
				startActivity(intent);
				showInterstitialAd();
				break;
			case R.id.privacy:
				MainCompass.showPrivacyPolicy(this, true, false);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles the two share entries of the popup built by showPopup and returns false for any
	 * other item.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share_position:
			shareLocation();
			return true;
		case R.id.share_app:
			shareApp();
			return true;
		}
		return false;
	}

	/**
	 * A ViewPager whose height follows its tallest page instead of the height given by its parent.
	 */
	public static class CompassViewPager extends ViewPager {
		private boolean pagingEnabled = true;

		public CompassViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		// The pager takes the height of its tallest page
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Each page is measured with unspecified height and the largest height is then imposed
			// exactly. For example, pages measuring 400 px and 520 px make the pager 520 px tall.
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec,
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int childHeight = child.getMeasuredHeight();
				if (childHeight > height) {
					height = childHeight;
				}
			}
			super.onMeasure(widthMeasureSpec,
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
		}
	}

}
