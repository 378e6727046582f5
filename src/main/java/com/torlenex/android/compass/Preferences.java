/*
 * Shows the settings screen inflated from units_preference and guards the two settings that need
 * fine location permission. Before inflating, onCreate checks the permission; if it is missing, it
 * stores magnetic-only values in the default shared preferences. It then attaches change listeners
 * that refuse the GPS control choice and the true-heading choice while the permission is still
 * missing, and each refusal explains itself in a dialog.
 */
package com.torlenex.android.compass;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Display;

public class Preferences extends PreferenceActivity {
	
	private Float filterValues[] = new Float[2];
	private float filterFactor = 0.02f;
	private boolean initialized = false;
	private Display display;
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		// Result code 3 with an empty Intent is set at the start, so the caller receives it
		// whenever this screen finishes.
		setResult(3, new Intent());
	    setContentView(R.layout.options_background);
				
		
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		
		
		int locationPermissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION);
		
		// Without location permission fall back to magnetic-only settings
		if (locationPermissionGranted != PackageManager.PERMISSION_GRANTED) {
			// Both values are committed before addPreferencesFromResource, so the inflated list
			// already shows these fallback choices.
			sp.edit().putString("compass_control_pref", "Magnet").commit();
			sp.edit().putString("magnetic_compass_pref", "magneticheading").commit();
		}
		
		
		addPreferencesFromResource(R.xml.units_preference);
		display = getWindowManager().getDefaultDisplay();
				
		Preference compassControl = findPreference("compass_control_pref");
		compassControl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				String value = (String) newValue;
				// The permission is checked again when the value changes, so a permission granted
				// after this screen opened is honored. Any value other than GPS is accepted
				// without a check.
				if (value.equals("GPS") && androidx.core.content.ContextCompat.checkSelfPermission(Preferences.this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
					builder.setMessage(R.string.location_permission_required_for_gps);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							
						}
					});
					
					builder.show();
					// Returning false rejects the change, so the stored value and the shown
					// selection stay as they were.
					return false;
				}
				return true;
			}
		});
		
		
		
		
		Preference headingTypePref = findPreference("magnetic_compass_pref");
		headingTypePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference,
                                                  Object newValue) {
                String value = (String) newValue;
                // Follows the same rule as compass_control_pref: only trueheading needs the
                // permission, and while it is missing that choice is refused with its own message.
                if (value.equals("trueheading") && androidx.core.content.ContextCompat.checkSelfPermission(Preferences.this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
                    builder.setMessage(R.string.location_permission_required_for_true_heading);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                        }
                    });

                    builder.show();
                    return false;
                }
		
				return true;
			}
		});
	}
	
	
}
