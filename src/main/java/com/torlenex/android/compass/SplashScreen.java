/*
 * Shows the splash layout and fills its version label with "V." followed by the installed
 * package's versionName.
 */
package com.torlenex.android.compass;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class SplashScreen extends Activity {
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
         
      
        TextView versionNumber = (TextView)findViewById(R.id.version_number);   
        
        try {
        	  // If the lookup throws NameNotFoundException, the label keeps the text it has in the
        	  // layout.
        	  PackageManager packageManager = this.getPackageManager();
				 PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
				 String version = packageInfo.versionName;
				 
				 versionNumber.setText("V." +  version);
				 
        }catch (PackageManager.NameNotFoundException ex) {}
        
        
       
    }
	
	@Override
	public void onResume() {
        super.onResume();
      
    }
}
