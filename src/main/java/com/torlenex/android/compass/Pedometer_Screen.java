/*
 * A single-screen activity inflates its layout and wires one button to an implicit intent that
 * opens the store listing.
 */
package com.torlenex.android.compass;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Offers the pedometer app: its banner and a button that opens its store page.
 */
public class Pedometer_Screen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedometer_screen);
		findViewById(R.id.open_store).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_VIEW with a web address lets the system choose the handler, such as a
				// store app or a browser.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.torlenex.android.pedometer")));
			}
		});
	}
}
