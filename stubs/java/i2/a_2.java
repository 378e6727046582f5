// Stand-in for the mobile ads SDK's InterstitialAd under its short name i2.a_2; InterstitialAd carries the behaviour.
package i2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public abstract class a_2 extends InterstitialAd {

    /** load */
    public static void b(Context context, String adUnitId, x1.f_2 request, b_2 callback) {
        load(context, adUnitId, request, callback);
    }

    /** setFullScreenContentCallback */
    public void c(x1.l_2 callback) {
        setFullScreenContentCallback(callback);
    }

    /** show */
    public void e(Activity activity) {
        show(activity);
    }
}
