/*
 * Finds a readable street address for a coordinate and shows it in the address bar of the activity
 * that asked for it. ReverseGeocodeTask first tries the platform Geocoder on a background thread.
 * If that throws, or no backend exists, it returns a marker string, and its onPostExecute then
 * starts an AddressFetchTask that queries the Google Geocoding web API. Both tasks end the same
 * way on the UI thread: they set the text, restart scrolling if the preference allows it, hide the
 * progress circle and show the marker icon. Each task keeps one activity reference, chosen by a
 * type check in its constructor.
 */
package com.torlenex.android.compass;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a geocoding JSON response from the given URL and yields the first result's
 * formatted_address, or the fixed fallback text when anything goes wrong.
 */
public class AddressFetchTask extends AsyncTask<String, Integer, String> {

    private final String notAvailableText = "Address not available";

    private MainCompass compassActivity;
    private Main_Pager_Activity pagerActivity;
    private String url;

    /**
     * Any activity that is not a Main_Pager_Activity is cast to MainCompass, so passing another
     * Activity type throws ClassCastException here.
     */
    public AddressFetchTask(Activity activity) {

        if (activity instanceof Main_Pager_Activity) {
            pagerActivity = (Main_Pager_Activity) activity;
        } else {
            compassActivity = (MainCompass) activity;
        }
    }


    @Override
    public String doInBackground(String... urls) {

        // Only the first URL is used; any further arguments are ignored.
        url = urls[0];
        InputStream in = null;

        HttpURLConnection urlConnection = null;

        try {
            URL requestUrl = new URL(url);

            urlConnection = (HttpURLConnection) requestUrl.openConnection();

            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();

            // Only 200 and 206 bodies are read; any other status skips to the final fallback
            // return.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {

                in = urlConnection.getInputStream();


                StringBuffer stringBuffer = new StringBuffer();

                // The response is UTF-8 text, so accented names are decoded as characters.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                int c;
                // The whole body is buffered one character at a time before parsing, because
                // JSONObject needs the complete text.
                while ((c = reader.read()) != -1) {
                    stringBuffer.append((char) c);
                }



                //Check to see if task has been cancelled.
                if (isCancelled()) {
                    return notAvailableText;
                }


                try {
                    JSONObject jObject = new JSONObject(stringBuffer.toString());

                    JSONArray jArray = jObject.getJSONArray("results");

                    // An empty "results" array makes get(0) throw JSONException, so a response
                    // with no matches produces the fallback text rather than an exception.
                    return ((JSONObject) jArray.get(0)).getString("formatted_address");


                } catch (JSONException e) {
                    urlConnection.disconnect();
                    in.close();
                    Log.i("JSON Exception", e.getMessage());
                    in.close();
                    return notAvailableText;
                }
            }

        } catch (Exception e) {
            // Any other exception, such as a malformed URL or a network error, is printed and the
            // method falls through to the fallback return.
            e.printStackTrace();
        } finally {

            // This finally block runs on every return path, including the successful return, so
            // the connection and stream are released each time.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return notAvailableText;
    }


    /**
     * Runs on the UI thread and shows the result in the active activity's address view. Every
     * exception is swallowed, so a null view from findViewById stops the update partway, for
     * example leaving the spinner showing after the text has been set.
     */
    @Override
    public void onPostExecute(String returnedAddress) {


        try {
            ScrollTextView addressHolder;
            if (pagerActivity != null) {
                addressHolder = pagerActivity.addressHolder;
            } else {
                addressHolder = compassActivity.addressView;
            }
            if (addressHolder != null && returnedAddress != null) {

                addressHolder.setText(returnedAddress);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(addressHolder.getContext());

                // Scrolling stays on when the preference has never been saved.
                if (prefs.getBoolean("scroll_address_pref", true)) {

                    addressHolder.restartScroll();

                }

                final ProgressBar progressCircle;
                final ImageView addressMarker;

                if (pagerActivity != null) {
                    progressCircle = (ProgressBar) pagerActivity.findViewById(R.id.progress_circle_2);
                    addressMarker = (ImageView) pagerActivity.findViewById(R.id.address_marker);
                } else {
                    progressCircle = (ProgressBar) compassActivity.findViewById(R.id.progress_circle_2);
                    addressMarker = (ImageView) compassActivity.findViewById(R.id.address_marker);
                }
                // The lookup has finished, so the spinner gives way to the address marker.
                progressCircle.setVisibility(View.GONE);
                addressMarker.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Reverse-geocodes a latitude and longitude, passed in that order, with the device Geocoder,
     * and hands off to AddressFetchTask when the Geocoder fails.
     */
    public static class ReverseGeocodeTask extends AsyncTask<Double, Integer, String> {

        /**
         * Marker result that separates a Geocoder failure from a real address; onPostExecute tests
         * for it with equals.
         */
        private final String apiFailed = "api_failed";

        private MainCompass compassActivity;
        private Main_Pager_Activity pagerActivity;
        private Activity context;
        private double latitude;
        private double longitude;

        public ReverseGeocodeTask(Activity activity) {

            this.context = activity;
            if (activity instanceof Main_Pager_Activity) {
                pagerActivity = (Main_Pager_Activity) activity;
            } else {
                compassActivity = (MainCompass) activity;
            }
        }


        @Override
        public String doInBackground(Double... loc) {

            // Kept in fields because onPostExecute needs them to build the web API URL for the
            // fallback.
            latitude = loc[0];
            longitude = loc[1];

            Geocoder gcd = new Geocoder(context, Locale.getDefault());
            List<Address> addressList;

            try {
                // With no Geocoder backend, the throw lands in the catch below and returns
                // apiFailed, which starts the web fallback.
                if (!Geocoder.isPresent()) {
                    throw new Exception("Geocoder backend not implemented");
                }

                addressList = gcd.getFromLocation(latitude, longitude, 1);
                String address;
                if (addressList != null && addressList.size() > 0) {

                    Address firstAddress = addressList.get(0);
                    if (firstAddress.getMaxAddressLineIndex() > -1) {
                        address = firstAddress.getAddressLine(0);
                    } else {
                        address = "";
                    }
                    // Falls back to "locality, country". For example, a null locality with country
                    // "France" builds ", France", and the check below strips the leading comma to
                    // give " France". Because of the ", " literal, the string is never empty, so
                    // charAt(0) cannot fail.
                    if (address == null || address.equals("")) {
                        address = (firstAddress.getLocality() == null ? "" : firstAddress.getLocality()) + ", "
                                + (firstAddress.getCountryName() == null ? "" : firstAddress.getCountryName());
                    }
                    address = address.replace("null ,", "");
                    address = address.replace(", ,", ",");


                    if (address.charAt(0)== ',') {
                        address = address.replaceFirst(",", "");
                    }
                    // Every occurrence of the country name in the string is shortened, not only a
                    // trailing one.
                    address = address.replace("United States", "U.S.A.");
                } else {
                    // An empty result list counts as a valid answer, so it is shown directly and
                    // does not trigger the web fallback.
                    address = "Address not available";
                }

                return address;

            } catch (Exception e) {
                // Any failure, including an IOException from getFromLocation, is turned into the
                // marker so onPostExecute can switch to the web API.
                return apiFailed;
            }
        }


        /**
         * Cancellation leaves the address bar untouched.
         */
        @Override
        public void onCancelled(String s) {


        }


        @Override
        public void onPostExecute(String returnedAddress) {

            if (apiFailed.equals(returnedAddress)) {

                //Get correct url for processing
                String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + this.latitude + "," + this.longitude + "&key=YOUR_API_KEY";
                // The coordinates are joined into the URL through Double's string form, for
                // example latlng=48.85,2.35. The new task is stored in the activity's own field.
                if (pagerActivity != null) {
                    pagerActivity.addressFetchTask = (AddressFetchTask) new AddressFetchTask(pagerActivity).execute(url);
                } else {
                    compassActivity.lookupTask = (AddressFetchTask) new AddressFetchTask(compassActivity).execute(url);
                }

            } else {


                // Same display steps as AddressFetchTask.onPostExecute, with extra layout changes
                // for MainCompass only; exceptions are swallowed here too.
                try {
                    ScrollTextView addressHolder;
                    if (pagerActivity != null) {
                        addressHolder = pagerActivity.addressHolder;
                    } else {
                        addressHolder = compassActivity.addressView;
                    }
                    if (addressHolder != null && returnedAddress != null) {

                        addressHolder.setText(returnedAddress);

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(addressHolder.getContext());

                        if (prefs.getBoolean("scroll_address_pref", true)) {

                            addressHolder.restartScroll();

                        }

                        final ProgressBar progressCircle;
                        final ImageView addressMarker;

                        if (pagerActivity != null) {
                            progressCircle = (ProgressBar) pagerActivity.findViewById(R.id.progress_circle_2);
                            addressMarker = (ImageView) pagerActivity.findViewById(R.id.address_marker);
                        } else {
                            progressCircle = (ProgressBar) compassActivity.findViewById(R.id.progress_circle_2);
                            addressMarker = (ImageView) compassActivity.findViewById(R.id.address_marker);

                            //Shows a 4dp spacer below the address bar
                            final View spacer = compassActivity.findViewById(R.id.address_spacer);
                            spacer.setVisibility(View.VISIBLE);

                            final ViewGroup.LayoutParams params = spacer.getLayoutParams();
                            // The spacer's height is set to the pixel value that
                            // CurrentPosition.dpToPx returns for 4 dp in this activity.
                            params.height = CurrentPosition.dpToPx(4.0F, compassActivity);
                            spacer.setLayoutParams(params);

                            // Only in MainCompass is the address container made visible, and only
                            // once an address has arrived.
                            final View parent = compassActivity.findViewById(R.id.address_parent);
                            parent.setVisibility(View.VISIBLE);

                        }
                        progressCircle.setVisibility(View.GONE);
                        addressMarker.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
