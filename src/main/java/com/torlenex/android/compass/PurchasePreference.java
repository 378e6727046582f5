/*
 * A preference row that shows purchase_preference_layout as its widget and opens the PurchaseApp
 * screen when tapped. The constructor casts its context to Activity, so the row must be inflated
 * inside an activity.
 */
package com.torlenex.android.compass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

public class PurchasePreference extends Preference {

	private Activity activity;

	
	public PurchasePreference(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    activity = (Activity) context;
	    setWidgetLayoutResource(R.layout.purchase_preference_layout);
	}
	
	@Override
	protected void onClick() {
		Intent i = new Intent(activity, PurchaseApp.class);
		activity.startActivity(i);
	}

	
}
