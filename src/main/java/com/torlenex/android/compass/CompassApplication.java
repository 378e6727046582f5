package com.torlenex.android.compass;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.security.ProviderInstaller;

import java.util.ArrayList;
import java.util.List;

public class CompassApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs immediately after the base context is attached, before any onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //only initialize ads if the application is not purchased
        SharedPreferences prefs = getSharedPreferences("purchase_pref", 0);
        // A missing preferences file or key counts as not purchased, so ads are set up by default.
        boolean appIsPurchased = prefs.getBoolean("appIsPurchased", false);
        if(!appIsPurchased) {
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            List<String> ids = new ArrayList<>();
            ids.add("DFA2C8D21138BE1F73CFC42EA75DDEC1");
            ids.add("FF93803647274AF8F983E9640B4AF9F0");
            ids.add("9DA97922E10F5A60115849BC58C373FC");
            ids.add("BCAC185E656170B94D0F50937318DB73");
            ids.add("A8744FDAB55802CD8FBB0C9A03B4E76F");
            builder.setTestDeviceIds(ids);
            RequestConfiguration audits =  builder.build();
            MobileAds.setRequestConfiguration(audits);

            //initialize AdMob
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }

        //Update Security Provider
        try {
            // A failure here is only logged; startup carries on either way.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        }
        catch (Exception e){
            Log.i("Prov_Inst", "Failed ProviderIntaller installation");
        }

        //Load this class up front; any failure is ignored
        try {
            Class.forName("b6.b$s");
        } catch (Throwable ignore) {}
    }

}
