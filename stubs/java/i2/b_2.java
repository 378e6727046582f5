// Stand-in for the mobile ads SDK's InterstitialAdLoadCallback under its short name i2.b_2: the load failure forwards
// from InterstitialAdLoadCallback's (no interstitial is ever loaded, so b is never called).
package i2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class b_2 extends InterstitialAdLoadCallback {
    /** onAdFailedToLoad */
    public abstract void a(x1.m_2 error);

    /** onAdLoaded */
    public abstract void b(a_2 ad);

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        a(error);
    }
}
