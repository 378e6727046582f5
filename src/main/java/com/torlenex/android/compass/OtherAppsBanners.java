/*
 * Shows a full-screen list of eleven promotional banners and opens a store page when one is
 * tapped. onCreate fills bannerTexts, sizes a transparent list divider, attaches BannerAdapter and
 * installs a click listener. The adapter picks each row's image by list position, and the listener
 * picks each row's link by list position, so texts, images and links must stay in the same order.
 * A ColorBlinker animates the background of the description label through its own Handler;
 * onResume starts it and onPause stops it.
 */
package com.torlenex.android.compass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Random;

public class OtherAppsBanners extends AppCompatActivity {

	/**
	 * Row texts indexed by list position; they are filled in onCreate before the adapter is built,
	 * because BannerAdapter passes this array to its superclass.
	 */
	private String[] bannerTexts;
	private ColorBlinker blinker;
	private boolean initialized = false;
	
	/**
	 * Converts dp to pixels from densityDpi relative to 160 dpi, adding 0.5 before rounding. At
	 * 480 dpi, 6 dp gives round(6 × 3 + 0.5) = round(18.5) = 19 px.
	 */
	public static int dpToPx(float dp, Context context){
        return Math.round(dp * (context.getResources().getDisplayMetrics().densityDpi / 160f) + 0.5f);
	}
	
	/**
	 * Both ends are included: for (0, 1), nextInt(2) yields 0 or 1, and min is then added.
	 */
	public int randomInt(int min, int max) {

	    Random rand = new Random();

	    int randomNum = rand.nextInt((max - min) + 1) + min;

	    return randomNum;
	}
	
    class BannerAdapter extends ArrayAdapter<String> {
    	
        int bannerWidth;

        BannerAdapter() {
            super(OtherAppsBanners.this, R.layout.list_item_layout, R.id.rowlayout, bannerTexts);
            
            Resources res = getResources();
            int width = res.getDisplayMetrics().widthPixels;
            // Screen width minus 6 dp, computed once; getView derives every banner's height from
            // it.
            bannerWidth = width - dpToPx(6, OtherAppsBanners.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass inflates list_item_layout or reuses convertView, and writes
            // bannerTexts[position] into the rowlayout TextView. Only the image is set here, so a
            // recycled row always gets its image again from the switch below.
            View row = super.getView(position, convertView, parent);
            
            
            
            ImageView banner = (ImageView)row.findViewById(R.id.banner);
            //SCALE BANNERS DEPENDING ON DENSITY
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // Keeps a 287:140 width-to-height ratio. With a 1080 px screen at 480 dpi, bannerWidth
            // is 1080 − 19 = 1061, and the height is (int)(1061 × 140 / 287) = 517 px.
            layoutParams.height = (int)(bannerWidth * (140.0/287.0));
            int randomInt =0;
            // Each case must match the text at the same index in bannerTexts and the link at the
            // same position in the click listener.
            switch (position) {
	            case 0:
	            	 banner.setImageResource(R.drawable.compass_3d_banner);
	            break;
	            case 1:
	            	 banner.setImageResource(R.drawable.usa_speedo_banner);
	            break;
	            case 2:
	            	// This rolls again every time the row is bound, so scrolling the row away and
	            	// back can switch between its two images.
	            	randomInt = randomInt(0, 1);
	            	switch (randomInt) {
		            	case 0:
		            		 banner.setImageResource(R.drawable.polaris_banner);
		            	break;
		            	case 1:
		            		 banner.setImageResource(R.drawable.polaris_banner_feature);
		            	break;
	            	} 
	            break;
	            case 3:
	            	 banner.setImageResource(R.drawable.all_in_1_banner);
	            break;
	            case 4:
	            	 banner.setImageResource(R.drawable.altimeter_banner);
	            break;
	            case 5:
	            	 banner.setImageResource(R.drawable.find_my_car_banner);
	            break;
	            case 6:
	            	 banner.setImageResource(R.drawable.pedometer_banner);
	            break;
	            case 7:
	            	 banner.setImageResource(R.drawable.gps_reset_banner);
	            break;
	            case 8:
	            	 banner.setImageResource(R.drawable.thermometer_banner);
	            break;
	            case 9:
	            	 banner.setImageResource(R.drawable.land_calculator_banner);
	            break;
	            case 10:
	           	 banner.setImageResource(R.drawable.barometer_banner);
	        }
            
            
            
            
            return row;
        }
    }
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Eleven entries, one for each image case 0–10 in BannerAdapter and each link case in the
		// click listener.
		bannerTexts = new String[] {"Rate DS Compass",
									"Get the newest Speedometer and most powerful GPS recorder for Android devices.",
									"The World's #1 smart phone navigation system for off road adventures and marine navigation.",
									"Get things done on Android, the easy way.",
									"Barometric and location based altimeter, altitude mapper and logger.  Select your source for maximal accuracy.",
									"Never lose your car again!",
									"GPS-powered pedometer, tracker and fitness app for outdoor use.",
									"Speed up your GPS with GPS Reset COM!",
									"Get the temperature anywhere with our real mercury column physics thermometer.",
									"Easiest tool for making land calculations and surveys.",
									"Accurate barometer showing barometric pressure trends.",
									};
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		
		

    	
		setContentView(R.layout.tools_layout);
		
		
		

        final TextView description = (TextView) findViewById(R.id.description);
        
        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        
        
        
        
        
        
		ListView bannerList = (ListView) findViewById(R.id.list_view);
        
		
		

		// Builds a copy of the transparent divider bitmap that is 8 dp tall and keeps its width,
		// so the list leaves that much empty space between banners.
		int dividerHeight = dpToPx(8, this);
		Bitmap dividerBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.transparent_divider)).getBitmap();
		Bitmap scaledDivider = Bitmap.createScaledBitmap(dividerBitmap, dividerBitmap.getWidth(), dividerHeight, false);
		BitmapDrawable dividerDrawable = new BitmapDrawable(getResources(), scaledDivider);
		bannerList.setDivider(dividerDrawable);
        
        BannerAdapter adapter = new BannerAdapter();
        bannerList.setAdapter(adapter);
		
		
        
        initialized = true;
        blinker = new ColorBlinker(description);
        
        

        

        // Maps the tapped position to a store page and opens it, using the same order as
        // bannerTexts and the banner images.
        bannerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	String url;
            	switch (position) {
            	
	            	case 0:
	            		url = "https://play.google.com/store/apps/details?id=com.torlenex.android.compass";
	            	break;
	            	case 1:
	            		url = "https://play.google.com/store/apps/details?id=com.torlenex.usaspeedometer";
	            	break;
	            	case 2:
	            		url = "https://play.google.com/store/apps/details?id=com.torlenex.android.polarisnavigation";
	            	break;
	            	case 3:
	            		url = "https://play.google.com/store/apps/details?id=com.torlenex.phonemanagerandoptimizer";
	            	break;
	            	case 4:
	            		url = "https://play.google.com/store/apps/details?id=com.torlenex.android.altimeter";
		            break;
	            	case 5:
	            		url = "https://play.google.com/store/apps/details?id=com.torlenex.aaafindmycar";
			        break;
	            	case 6:
	            		url = "https://play.google.com/store/apps/details?id=com.torlenex.android.pedometer";
	            	break;
	            	case 7:
	            		url = "https://play.google.com/store/apps/details?id=com.torlenex.gpsreset";
		            break;
	            	case 8:
	            		url = "https://play.google.com/store/apps/details?id=com.torlenex.dsthermometer";
		            break;
		            case 9:
		            	url = "https://play.google.com/store/apps/details?id=com.torlenex.android.landcalculator";
		            break;
		            case 10:
		            	url = "https://play.google.com/store/apps/details?id=com.torlenex.android.dsbarometer";
		            break;
		            // A position outside 0–10 returns before any Intent is built. This also keeps
		            // url assigned on every path that reaches startActivity.
		            default: 
		            	return;
            	}
            		 
            	Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        
        
        
        
    }

    
    
    
    @Override
    public Dialog onCreateDialog(int id) {
        return new Dialog(getApplicationContext());
    }

    

    
	// Fades the background of the given view back and forth between two colors.
	private static class ColorBlinker implements Runnable {

		/**
		 * Colors are ARGB values held as longs, and run steps only the red byte, 0x010000 at a
		 * time. Red climbs from 0x00 toward 0xdc. The step to 0xdd passes endColor, which flips
		 * reversing, and that step is undone in the same run. So the shown color peaks at red
		 * 0xdc, while green and blue stay at 0x363d.
		 */
		private long startColor = 0xff00363d;
		private long currentColor = 0xff00363d;
		private long endColor = 0xffdc4242;
		private boolean reversing = false;
		private TextView textView;
		public Handler handler;

		private ColorBlinker(TextView textView) {
			super();
			this.textView = textView;
			handler = new Handler();

		}

		/**
		 * Each call moves one step up while not reversing, or down while reversing, applies the
		 * color, and posts itself again 50 ms later. Each direction takes 220 steps, about 11
		 * seconds. The descent ends when currentColor equals startColor.
		 */
		@Override
		public void run() {
			if (currentColor <= endColor && reversing == false) {
				currentColor = currentColor + 0x00010000;
				if (currentColor >= endColor) {
					reversing = true;

				}
			}
			if (reversing) {
				currentColor = currentColor - 0x00010000;
				if (currentColor <= startColor) {
					reversing = false;

				}
			}
			
			textView.setBackgroundColor((int)currentColor);
			handler.postDelayed(this, 50);
		}
	}
	
	
	   @Override
	    public void onPause() {
		  
		  super.onPause();
		  
		  if (blinker != null) {
		  // The null token removes every pending post of blinker, which ends the self-posting
		  // chain while the screen is paused.
		  blinker.handler.removeCallbacks(blinker, null);
		  }
	    }

    

	   @Override
	    public void onResume() {
	    	
		   super.onResume();
		   
		   if (blinker != null) {
		   // Resumes from the color reached before the pause, because currentColor and reversing
		   // live in the blinker.
		   blinker.handler.post(blinker);
		   }
	    }
	
}
