package com.torlenex.android.compass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.compass.GeoMath;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

public class CurrentPosition extends androidx.appcompat.app.AppCompatActivity implements OnMapReadyCallback
{

    /**
     * 999.0 means no position yet. Real coordinates never reach it, and the check before replaying
     * the intent position relies on that.
     */
    private double latitude = 999.0;
    private double longitude = 999.0;
    private String unitPref = "U.S.";
    private GoogleMap googleMap;
    private static final int PLAY_SERVICES_ERROR_REQUEST = 17;

    private View adImage;
    private SharedPreferences preferences;
    private AdView adView;

    private boolean adsRemoved = false;
    private boolean adLoaded = false;
    private final Handler handler = new Handler();
    private final Runnable adRequestTask = new AdRequestTask();
    private boolean markerPlaced = false;
    private Marker locationMarker;
    private Drawable markerDrawable;
    private LatLng myLatLng;
    private LatLng currentLatLng;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private boolean locationReceived = false;
    private TextView distanceText;


    //helper function to convert float to integer for rendering on different devices
    public static int dpToPx(float dp, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // The extra 0.5 before rounding makes any positive dp give at least 1 px. Example at 480
        // dpi (factor 3): 8 dp is 24 + 0.5 = 24.5, which rounds to 25 px; 0.125 dp is 0.375 + 0.5,
        // which rounds to 1 px.
        return Math.round(dp * (densityDpi / 160f) + 0.5f);
    }


    private Paint dashedPaint;
    private Paint shadowPaint;
    private Polyline dashedPolyline;
    private Polyline shadowPolyline;
    private ArrayList<LatLng> dashedPoints;
    private ArrayList<LatLng> shadowPoints;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashedPoints = new ArrayList<>();
        shadowPoints = new ArrayList<>();
        setContentView(R.layout.current_position);



        Intent myIntent = getIntent();
        // Missing extras leave the 999.0 sentinel in place.
        latitude = myIntent.getDoubleExtra("latitude", 999.0);
        longitude = myIntent.getDoubleExtra("longitude", 999.0);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationUpdater(this);

        final GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int status = googleApi.isGooglePlayServicesAvailable(this);
        // On a nonzero status the map is never requested, so googleMap stays null. The menu, zoom
        // buttons and distance display then do nothing.
        if (status != 0) {
            if (googleApi.isUserResolvableError(status)) {
                Dialog dialog = googleApi.getErrorDialog(this, status, PLAY_SERVICES_ERROR_REQUEST);
                dialog.show();
            }
        }
        else {
            // Requests the map asynchronously; onMapReady(map) is called on this activity when it is ready.
            SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.google_map);
            mapFragment.getMapAsync(this);
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        distanceText = findViewById(R.id.distance_report);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        unitPref = preferences.getString("unit_pref", "U.S."); //returns "U.S." if key not found

        SharedPreferences prefs = getSharedPreferences("purchase_pref", 0);
        // Read once here. A purchase made while this screen is open takes effect only on the next
        // onCreate.
        adsRemoved = prefs.getBoolean("appIsPurchased", false);
        final RelativeLayout adLayout = findViewById(R.id.ad_layout);
        adImage = findViewById(R.id.ad_image);

        if (!adsRemoved) {

            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.BANNER);
            adLayout.addView(adView);

            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.navigator"));
                    startActivity(intent);
                }
            });

            adView.setAdListener(new AdLoadListener());
        }

        if (adsRemoved) {
            adImage.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = adLayout.getLayoutParams();
            // Purchased copies keep the ad container but give it zero height.
            params.height = 0;
        }

        // initialize paint for dashed lines
        dashedPaint = new Paint();
        dashedPaint.setDither(true);
        dashedPaint.setColor(Color.WHITE);
        dashedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dashedPaint.setStrokeJoin(Paint.Join.ROUND);
        dashedPaint.setStrokeCap(Paint.Cap.ROUND);

        // At 480 dpi this gives a 1 px dash, a 49 px gap (48.5 rounds up) and a 25 px stroke.
        float dashLength = dpToPx(0.125f, this);
        float spaceLength = dpToPx(16, this);
        float [] dashDot = new float [] {dashLength, spaceLength};
        final DashPathEffect dashPathEffect = new DashPathEffect(dashDot, 0);
        dashedPaint.setPathEffect(dashPathEffect);
        int dashedStrokeWidth = dpToPx(8, this);
        dashedPaint.setStrokeWidth(dashedStrokeWidth);

        //shadow for the dashed lines
        shadowPaint = new Paint();
        shadowPaint.setDither(true);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);

        float shadowDashLength = dpToPx(0.1875f, this);
        float shadowSpaceLength = dpToPx(16, this);
        float [] shadowDashDot = new float [] {shadowDashLength, shadowSpaceLength};
        final DashPathEffect shadowPathEffect = new DashPathEffect(shadowDashDot, 0);
        shadowPaint.setPathEffect(shadowPathEffect);
        // The black paint is 12 dp wide against the white 8 dp, so it extends past the white line
        // on both sides.
        int shadowStrokeWidth = dpToPx(12, this);
        shadowPaint.setStrokeWidth(shadowStrokeWidth);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Load the buttons into the menu bar from the menu xml file
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.map_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Until the map is ready, every item is passed straight to the superclass, including
        // settings.
        if(googleMap == null) {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {

            //opens the preferences screen
            case R.id.settings:
                Intent intent = new Intent(CurrentPosition.this, Preferences.class);
                startActivity(intent);
                break;

            case R.id.map_view:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.satellite_view:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.terrain_view:
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }

        // Clearing the flag lets the first fix after resuming place the marker again, in place of
        // the old one.
        locationManager.removeUpdates(locationListener);
        markerPlaced = false;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        // Only the GPS provider is checked. The dialog only informs the user and changes no
        // setting.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            //create an alert dialog to explain and handle gps tracking
            AlertDialog.Builder builder = new AlertDialog.Builder(CurrentPosition.this);
            builder.setMessage(R.string.turn_on_location_for_map);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        unitPref = preferences.getString("unit_pref", "U.S.");

        try{
            // Asks for fixes at most every 3000 ms and 1 m. Any exception, such as missing
            // location permission, is swallowed, so no fixes arrive and no marker or distance
            // appears.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1, locationListener);
        }
        catch(Exception e){
        }

    }



    @Override
    protected void onStart() {
        super.onStart();

        // A post still pending is cancelled in onStop. Once an ad has loaded, later starts do not
        // request another.
        if (!adLoaded && !adsRemoved) {
            handler.post(adRequestTask);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(adRequestTask);
    }

    public void updateDistance() {
        // Update the distance and bearing on the distance text view
        if (googleMap == null || currentLatLng == null) {return;}
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        if (dashedPolyline == null) {
            // The first call draws from the stored fix to the camera centre. Later calls replace
            // the points with centre and current fix, which come from the same fix.
            dashedPolyline = googleMap.addPolyline(new PolylineOptions()

                    .width(dpToPx(10, this))
                    .color(Color.BLACK)
                    .add(new LatLng(latitude, longitude), latLng)
                    .startCap(new RoundCap())
                    .endCap(new RoundCap()));

        }
        else {
            dashedPoints.clear();
            dashedPoints.add(latLng);
            dashedPoints.add(currentLatLng);
            dashedPolyline.getPoints().clear();
            dashedPolyline.setPoints(dashedPoints);
        }

        if (shadowPolyline == null) {
            shadowPolyline = googleMap.addPolyline(new PolylineOptions()
                    .width(dpToPx(7, this))
                    .color(Color.WHITE)
                    .add(new LatLng(latitude, longitude), latLng)
                    .startCap(new RoundCap())
                    .endCap(new RoundCap()));

        }
        else {
            shadowPoints.clear();
            shadowPoints.add(latLng);
            shadowPoints.add(currentLatLng);
            shadowPolyline.setPoints(shadowPoints);
        }

        CameraPosition cam = googleMap.getCameraPosition();
        LatLng center = cam.target;

        // The distance and bearing run from the current fix to the camera centre, the point under
        // the reticule.
        double distanceMeters = GeoMath.haversineDistance(currentLatLng.latitude, currentLatLng.longitude, center.latitude, center.longitude);
        double bearing = GeoMath.bearing(currentLatLng.latitude, currentLatLng.longitude, center.latitude, center.longitude);

        // Any other unit value leaves the text unchanged.
        if (unitPref.equals("S.I.")) {
            // Two decimals are kept. Example: 12345 m gives 1234.5, which rounds to 1235, shown as
            // 12.35 km. In the U.S. branch below, 12345 m gives 767.08, which rounds to 767, shown
            // as 7.67 mi.
            distanceText.setText("Dist: " + ((double)Math.round(distanceMeters*100/1000))/100 + " km  |  " + Math.round(bearing)+ (char) 0x00B0);
        }
        else if (unitPref.equals("U.S.")){
            distanceText.setText("Dist: " + ((double)Math.round(distanceMeters*0.000621371*100))/100 + " mi  |  " + Math.round(bearing)+ (char) 0x00B0);
        }
    }


    @Override
    public void onMapReady(final GoogleMap map) {

        googleMap = map;

        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                updateDistance();
            }
        });

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                updateDistance();
            }
        });

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                updateDistance();
            }
        });

        // Getting the LocationManager object from System Service LOCATION_SERVICE
        LocationManager locationManager2 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Creating a criteria object to retrieve provider
        Criteria criteria = new  Criteria();

        // Coarse accuracy lets non-GPS providers qualify. The false flag also returns disabled
        // providers, whose last location may be null.
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        // Getting the name of the best provider that meets the criteria.
        String bestProvider = locationManager2.getBestProvider(criteria, false);
        if (bestProvider != null) {
            try {
                Location location = locationManager2.getLastKnownLocation(bestProvider);

                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    LatLng latLng = new  LatLng(latitude, longitude);

                    // Showing the current location in Google Map
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));


                }
            }
            catch (SecurityException e) {}
        }

        final UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);

        // If we have permission to access location, turn it on. Otherwise, don't
        if (androidx.core.content.ContextCompat.checkSelfPermission(CurrentPosition.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            uiSettings.setMyLocationButtonEnabled(true);
            map.setMyLocationEnabled(true);
        }
        else {
            // Without fine location permission the distance readout and reticule are hidden.
            findViewById(R.id.distance_report).setVisibility(View.INVISIBLE);
            findViewById(R.id.reticule).setVisibility(View.INVISIBLE);
        }

        if (latitude != 999.0 && longitude != 999.0) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            // Replaying the position as a fix places the marker now, because googleMap is already
            // set at this point.
            locationListener.onLocationChanged(location);
        }
    }

    // Load an ad into the AdView.
    private class AdRequestTask implements Runnable {

        @Override
        public void run() {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Runs on the main thread through the handler, and only when adView was created, since
            // posting requires ads not removed.
            adView.loadAd(adRequest);
        }
    }

    // A callback (the format of which is specifically determined by AdMobs)
    // that is used to determine whether the ad was loaded or not (e.g., no internet connection).
    public class AdLoadListener extends AdListener {

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdOpened() {
        }

        // Code to be executed when an ad loads.
        @Override
        public void onAdLoaded() {
            // Setting this stops onStart from requesting another ad.
            adLoaded = true;
            adImage.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);

        }

    }



    public void zoomIn(View view) {
        if (googleMap == null) {return;}
        googleMap.animateCamera(CameraUpdateFactory.zoomIn());

    }

    public void zoomOut(View view) {
        if (googleMap == null) {return;}
        googleMap.animateCamera(CameraUpdateFactory.zoomOut());
    }


    private static class LocationUpdater implements LocationListener {
        /**
         * Held weakly, so pending location callbacks do not keep a finished activity reachable.
         * Once it is collected, fixes are dropped.
         */
        private WeakReference<CurrentPosition> positionRef;

        public LocationUpdater(CurrentPosition mapsActivity) {
            positionRef = new WeakReference<>(mapsActivity);
        }


        @Override
        public void onLocationChanged(Location location) {
            CurrentPosition mapsActivity = positionRef.get();
            if (mapsActivity == null) {
                return;
            }

            mapsActivity.latitude = location.getLatitude();
            mapsActivity.longitude = location.getLongitude();
            mapsActivity.currentLatLng = new LatLng(mapsActivity.latitude, mapsActivity.longitude);

            // Fixes before the map is ready only update the coordinates. After that, one marker is
            // placed per resume, replacing the one before.
            if (!mapsActivity.markerPlaced && mapsActivity.googleMap != null) {
                mapsActivity.myLatLng = new LatLng(mapsActivity.latitude, mapsActivity.longitude);;

                mapsActivity.markerDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(mapsActivity.getResources(),R.drawable.marker_red,null);
                // The cast requires marker_red to be a bitmap drawable. 35 dp at 480 dpi is 105.5,
                // which rounds to 106 px square.
                Bitmap bitmap = Bitmap.createScaledBitmap( ((BitmapDrawable)mapsActivity.markerDrawable).getBitmap(), CurrentPosition.dpToPx(35,mapsActivity), CurrentPosition.dpToPx(35,mapsActivity), false);
                BitmapDrawable smallMarker = new BitmapDrawable( mapsActivity.getResources(), bitmap);

                if (mapsActivity.locationMarker != null) {
                    mapsActivity.locationMarker.remove();
                }
                mapsActivity.locationMarker = mapsActivity.googleMap.addMarker(new MarkerOptions()
                        .position(mapsActivity.myLatLng)
                        .title(mapsActivity.getString(R.string.my_location))
                        .icon(BitmapDescriptorFactory.fromBitmap( smallMarker.getBitmap() )));
                mapsActivity.markerPlaced = true;
            }
            mapsActivity.locationReceived = true;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

    }
}
